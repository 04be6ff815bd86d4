package cip.g3.menuapp;

import app.AppEvent;
import app.Application;
import cip.comp.ItemView;
import cip.authui.ListModel;
import cip.authui.ListScreen;
import cip.authui.MenuItem;
import cip.authui.SoftKeyActions;
import cip.help.HelpService;
import cip.help.HelpTopic;
import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.push.UriRegistry;
import cip.sys.SystemManager;

/**
 * Five-entry application menu. List positions 0 to 4 match MenuFocusManager.indexOf: messages,
 * directories, settings, services, help.
 */
public class AppMenuScreen extends ListScreen implements IPropertyListener
{
	private String[] listKeys;
	private MenuItem[] listItems;
	private MenuFocusManager focusTracker;
	IntegerProperty settingsRestriction;
	
	public AppMenuScreen(String instanceId, ListModel aListModel,
			String aListItemViewPlugin, ItemView anItemView, AppEvent autoPlay)
	{
		super(instanceId, aListModel, aListItemViewPlugin, anItemView, autoPlay);
		/*
		 * create the list model if none was given
		 */
		if (listModel == null)
			listModel = new ListModel(getName());

		// listKeys and listItems are indexed in parallel by list position.
		listKeys = new String[5];
		listKeys[0] = "Key:Messages";
		listKeys[1] = "Key:Directories";
		listKeys[2] = "Key:Settings";
		listKeys[3] = "Key:Services";
		listKeys[4] = "Key:Info";
		// Items are built once here and re-added on every activation.
		listItems = new MenuItem[5];
		listItems[0] = new MenuItem(cip.l10n.LocalizedStrings.getString(549), "",
				MenuItemFactory.class, "", MenuAppComponents.INSTANCE, 0, 0);

		listItems[1] = new MenuItem(cip.l10n.LocalizedStrings.getString(347), "",
				MenuItemFactory.class, "", MenuAppComponents.INSTANCE, 0, 0);

		listItems[2] = new MenuItem(cip.l10n.LocalizedStrings.getString(358), "",
				MenuItemFactory.class, "", MenuAppComponents.INSTANCE, 0, 0);

		listItems[3] = new MenuItem(cip.l10n.LocalizedStrings.getString(390), "",
				MenuItemFactory.class, "", MenuAppComponents.INSTANCE, 0, 0);

		listItems[4] = new MenuItem(cip.l10n.LocalizedStrings.getString(338), "",
				MenuItemFactory.class, "", MenuAppComponents.INSTANCE, 0, 0);
		
		focusTracker = MenuFocusManager.getInstance();
		
		//Get Settings Restriction property
		try
		{
			// If the property cannot be read it stays null, and onItemChanged then never enables
			// or disables the settings entry.
			settingsRestriction = (IntegerProperty)SystemManager.getPropertyManager()
					.getProperty("device.settings.config.vendorconfig.settingsrestriction");
		}
		catch(PropertyException e)
		{
			settingsRestriction = null;
			if (MenuAppLoggers.isLoggable(LogLevel.DEBUG))
			{
				MenuAppLoggers.logger.log(this.getClass().getName(), "?", e.getMessage());
			}
		}
	}

	@Override
	protected AppEvent[] createFeatures()
	{
		// Slot 1 stays empty; only select and back are offered.
		AppEvent[] f = new AppEvent[3];
		f[0] = SoftKeyActions.create(
				SoftKeyActions.SELECT, 0);
		f[1] = null;
		f[2] = SoftKeyActions.create(
				SoftKeyActions.BACK, 0);
		return f;
	}

	@Override
	protected void onActivate()
	{
		// The list is rebuilt before the features and the base activation, so both see all five
		// entries.
		resetListItems();
		setDynamicFeatures(createFeatures());
		super.onActivate();
		
		//Register window for property changes
		if (settingsRestriction != null)
			settingsRestriction.addListener(this);
	}

	@Override
	protected void onSelect(int index)
	{
		// When the chosen entry belongs to the focused application, that application is raised
		// instead of being started again.
		int selected = -1;
		
		Application currentApp = focusTracker.getFocusedApplication();
		if (currentApp != null)
		{
			selected = mapFocusToIndex(focusTracker.indexOf(currentApp));
		}
	
		if(index != selected)
		{
			// Position 4 opens help directly; 0 to 3 start the application through its key URI;
			// other positions do nothing.
			if (index >= 0 && index <= 4)
			{
				if (index == 4) // if you press Info
				{
					showHelp();
				}
				else
				{
					UriRegistry.registerDefault(listKeys[index]);
				}
			}
		}
		else 
		{
			if (currentApp != null)
				currentApp.raise();
		}
	}
	
	private void showHelp()
	{
		((HelpService) SystemManager
				.getRegisteredInterface(HelpService.class).getInterface(HelpService.class)).show(
				new HelpTopic(0),true);
	}

	@Override
	protected void onListIndexChanged(int index)
	{
		setDynamicFeatures(createFeatures());
		super.onListIndexChanged(index);
	}

	@Override
	protected void onExit()
	{
		// Items are cleared before the base exit, and the property listener is removed after it.
		listModel.items.clear();
		super.onExit();
		//Unregister property listener
		if (settingsRestriction != null)
			settingsRestriction.removeListener(this);
	}

	private void resetListItems()
	{
		// Current items are disposed before clearing; then the five fixed items are added in
		// order.
		cip.core.ItemIterator iter = listModel.items.iterator();
		while (iter.hasNext())
			((MenuItem) iter.next()).dispose();
		listModel.items.clear();
		for (int i = 0; i <= 4; i++) {
			listModel.items.add(listItems[i]);
		}
	}
	
	private void refreshSelectedItem()
	{
		// Select reruns onSelect for the highlighted item's position.
		onSelect(getListItemNumber(selectedItemName));
	}

	@Override
	protected void featureInvoked(AppEvent f, int fUniqueId)
	{
		// Back removes the screen only when removable. Every other feature, and back otherwise, is
		// deferred.
		if (f.getData() == SoftKeyActions.SELECT)
		{
			refreshSelectedItem();
		}

		else if (f.getData() == SoftKeyActions.BACK && removable)
			removeMe();

		else
			deferFeature(f, fUniqueId);
	}
	
	/**
	 * Identity for 0 to 4 and -1 for anything else, so the menu's slot 5 never matches a list
	 * entry.
	 */
	private int mapFocusToIndex(int indexSelected)
	{
		int retVal = -1;
		
		//focusTracker.indexOf() returns 2 for "Settings" menu app
		if(indexSelected == 2) 
		{
			retVal = 2;
		}
		//focusTracker.indexOf() returns 1 for "Directories" menu app
		else if(indexSelected == 1)
		{
			retVal = 1;
		}
		//focusTracker.indexOf() returns 3 for "Services" menu app
		else if(indexSelected == 3)
		{
			retVal = 3;
		}
		//focusTracker.indexOf() returns 0 for "Messages" menu app
		else if(indexSelected == 0)
		{
			retVal = 0;
		}
		//focusTracker.indexOf() returns 4 for "Help" menu app
		else if(indexSelected == 4)
		{
			retVal = 4;
		}
		
		return retVal;
	}

	/**
	 * This method is called when this Property must be anounced to the newly
	 * registered window.
	 * 
	 * @param aProperty Property that will be anounced to the window.
	 */
	@Override
	public void propertyAdded(Property aProperty)
	{
		
	}

	/**
	 * This method is called when this Property has been succesfully changed by
	 * the persistence adapter
	 * 
	 * @param aProperty changed Property.
	 */
	@Override
	public void propertyChanged(Property aProperty)
	{
		// Only the settings-restriction property replaces the held reference.
		if("device.settings.config.vendorconfig.settingsrestriction".equals(aProperty.getName()))
		{
			settingsRestriction = (IntegerProperty)aProperty;
		}
	}
	
	@Override
	protected final void onItemChanged(String itemKey)
	{
		//Activate/Desactivate the item only if the value is available 		
		if(settingsRestriction != null && getListItemNumber(itemKey) == 2) //We got the property & the item is the settings item
		{
			// A value of 0 disables the settings entry at position 2, any other value enables it;
			// this runs before the base handling.
			if ( settingsRestriction.getValue() == 0 )
				((MenuItem)getListItem(itemKey)).getComponent().setEnabled(false);
			else
				((MenuItem)getListItem(itemKey)).getComponent().setEnabled(true);
		}
		super.onItemChanged(itemKey);
	}

	/**
	 * This method is called when this property has been successfully deleted
	 * 
	 * @param aProperty removed Property.
	 */
	@Override
	public void propertyRemoved(Property aProperty)
	{ 

	}
}
