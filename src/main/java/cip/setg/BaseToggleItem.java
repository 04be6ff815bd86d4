package cip.setg;

import app.AppEvent;
import cip.authui.MenuGroup;
import cip.authui.MenuItem;
import cip.authui.MenuNode;
import cip.authui.SoftKeyActions;
import cip.comp.ItemParent;
import cip.core.ItemIterator;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

/**
 * A settings row that toggles its setting with its own soft key (the page's Edit invokes it) and
 * shows the setting's state. Its Edit key opens the row, whose soft keys are then those of
 * {@link #buildFeatures()} (a submenu of the row's entries, {@link #ctlGroup}, and Back) until it
 * closes; while the settings are locked (read only) the row offers no toggle.
 */
abstract class BaseToggleItem extends SettingsItem
{
	/** The group the row belongs to, or null. */
	protected final MenuGroup menu;

	/** The key of the row's setting. */
	protected final String key;

	/** The model the row shows, or null. */
	protected final ItemParent parent;

	/** The settings lock: while it is on, the row is read only. */
	protected BooleanProperty readOnlyProperty;

	/** The entries the row's submenu lists, or null. */
	protected MenuGroup ctlGroup;

	private int state = 0;

	BaseToggleItem(String id, MenuGroup node, String key, ItemParent owner, AppEvent icon)
	{
		super(id, icon);
		this.menu = node;
		this.key = key;
		this.parent = owner;
	}

	@Override
	protected void initialize()
	{
		readOnlyProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.lock");
	}

	/** The row's soft keys on its page, once the subclass has what they show. */
	@Override
	protected void onAttach()
	{
		setDynamicFeatures(createFeatures());
	}

	/** The state the row shows (its icon). */
	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
		notifyParentModel(0, key);
	}

	/** The entry named was selected on the page. */
	protected void onNameSelected(String name)
	{
	}

	/** The soft keys of the opened row; those of the page row by default. */
	protected void buildFeatures()
	{
	}

	/** Opened, the row shows the soft keys of {@link #buildFeatures()}. */
	@Override
	protected void onShow(int contextData)
	{
		buildFeatures();
	}

	/** Closed, the row's page keys come back. */
	@Override
	public void onHide()
	{
		setDynamicFeatures(createFeatures());
	}

	/** The row closes and its entries are shown in their own list, a screen of the settings. */
	@Override
	protected void openSubmenu()
	{
		if (ctlGroup != null && Settings.instance != null)
		{
			final MenuNode node = new MenuNode(ctlGroup.getTitle(), getLabel());
			for (ItemIterator i = ctlGroup.items.iterator(); i.hasNext();)
			{
				node.add((MenuItem) i.next());
			}
			closeMe();
			Settings.instance.openScreen(new MenuItem(getLabel(), node, null, "", null));
		}
	}

	/** Edit opens the row; other features go to the page. */
	@Override
	protected void handleEvent(AppEvent ev, int contextData)
	{
		if (ev.getData().equals(SoftKeyActions.EDIT))
		{
			openMe();
		} else
		{
			deferFeature(ev, contextData);
		}
	}
}
