package cip.help;

import app.AppEvent;
import cip.authui.ListModel;
import cip.authui.ListScreen;
import cip.authui.MenuItem;
import cip.authui.SoftKeyActions;
import cip.comp.ItemView;
import cip.l10n.LocalizedStrings;
import cip.sys.SystemManager;
import cip.sys.SystemModule;

/**
 * The help of a topic. Topic 0, the general help, lists the applications registered with the
 * help manager; Select calls the chosen one's {@link HelpListener#selectedInfo()}. Another
 * topic shows its text from the text table. Exit closes the help.
 */
public class HelpScreen extends ListScreen
{
	private final HelpTopic topic;

	public HelpScreen(String instanceId, ListModel aListModel, String aListItemViewPlugin, ItemView anItemView,
			AppEvent autoPlay, HelpTopic topic)
	{
		super(instanceId, aListModel, aListItemViewPlugin, anItemView, autoPlay);
		this.topic = topic;
		// the title is the label of the item the screen opens from (its view name)
		setTitle(aListItemViewPlugin);
	}

	@Override
	protected AppEvent[] createFeatures()
	{
		AppEvent[] f = new AppEvent[3];
		f[0] = (topic.getIndex() == 0) ? SoftKeyActions.create(SoftKeyActions.SELECT, 0) : null;
		f[1] = null;
		f[2] = SoftKeyActions.create(SoftKeyActions.EXIT, 0);
		return f;
	}

	@Override
	protected void onActivate()
	{
		// the general help lists the applications registered at the time it is shown
		listModel.items.clear();
		if (topic.getIndex() == 0)
		{
			HelpListener[] listeners = ((Help) SystemManager.getHelpManager()).getListeners();
			for (int i = 0; i < listeners.length; i++)
			{
				listModel.items.add(new MenuItem(((SystemModule) listeners[i]).getDescriptiveName(), listeners[i],
						null, "", null, 0, 0));
			}
		}
		setDynamicFeatures(createFeatures());
		super.onActivate();
	}

	@Override
	protected void onSelect(int index)
	{
		((HelpListener) ((MenuItem) getItem(index)).data).selectedInfo();
	}

	@Override
	public String getText()
	{
		return LocalizedStrings.getString(topic.getIndex());
	}

	@Override
	protected void featureInvoked(AppEvent f, int fUniqueId)
	{
		if (f.getData() == SoftKeyActions.SELECT)
			selectCurrent();
		else if (f.getData() == SoftKeyActions.EXIT)
			((HelpService) SystemManager.getHelpManager()).hide();
		else
			deferFeature(f, fUniqueId);
	}
}
