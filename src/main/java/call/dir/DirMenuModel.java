package call.dir;

import app.AppEvent;
import app.ApplicationState;
import cip.callagent.CallHistoryProperty;
import cip.callagent.MessageProperty;
import cip.cfg.XmlServicesObject;
import cip.comp.CallNode;
import cip.core.ArrayItemList;
import cip.core.ItemIterator;
import cip.core.ItemList;
import cip.authui.ItemGroup;
import cip.authui.NodeWrapper;
import cip.authui.SoftKeyActions;
import cip.authui.MenuItem;
import cip.authui.UniqueNamedComponent;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.PropertyException;
import cip.service.ParameterizedUrl;
import cip.service.XsiServiceModel;
import cip.sys.SystemManager;

/**
 * Implates the menu list used for the Directories folder.
 */
public final class DirMenuModel extends XsiServiceModel
{		
	/** A reference to the entire directory list. */
	private final ItemGroup directoryList;
	
	/**
	 * The soft key slots are 0 select, 1 dial (set by showDialSoftKey and hideDialSoftKey) and 2
	 * remove. Each change is pushed with setDynamicFeatures.
	 */
	private AppEvent[] softKeys = new AppEvent[3];
	
	/**
	 * Construct the Directory menu list.
	 * 
	 * @param name The name of the model.
	 * @param url The url to pull to download this list.
	 * @param list The directory list from which the menu might be populated.
	 * @param configuration The menu descriptor defining the name, poppability, and content parsing for this folder.
	 * @param proxy needed to spawn off apps.
	 */
	public DirMenuModel(String name, ParameterizedUrl url, ItemGroup list, 
						NodeWrapper configuration, AppEvent proxy)
	{
		super(name, url, configuration, proxy);
		
		directoryList = list;
	}

	/**
	 * The directories menu cannot be closed.
	 */
	@Override
	public boolean isClosable()
	{
		return false;
	}

	/**
	 * Allows every key under external provisioning, otherwise only the keys 4, 5, 12 and 13.
	 */
	@Override
	public boolean isKeyAllowed(int key) 
	{
		// Outside external provisioning only the four keys below are allowed.
		if(XmlServicesObject.isExternalProvisioning())							   
		{
			return true;
		}
		else
		{
			if((key == 5)
			|| (key == 4)
			|| (key == 13)
			|| (key == 12))
			{
				return true;
			}
		}
		return false;
	}		
	
	/**
	 * Handles the select, add and remove soft keys.
	 */
	@Override
	protected void dispatchFeature(AppEvent event, int clearMask)
	{
		if (event.getData() == SoftKeyActions.SELECT)
		{
			handleSoftKey(getListItemNumber(selectedItemName));
		}
		else if (event.getData() == SoftKeyActions.CLEAR)
		{				
			Object obj = getListItem(selectedItemName);
			
			if (obj instanceof MenuItem)
			{				
				MenuItem item = (MenuItem) obj;
				if (item.data instanceof String)
				{
					String dataStr = (String) item.data;
					// Only String data naming a call history is handled here; other items ignore
					// the add key.
					if (isCallHistoryUri(dataStr))
					{
						clearCallHistory(dataStr);
						getApplicationProxy().showTimed(LocalizedStrings.getString(350), 
													3000,
													1);
						
					}					
				}
			}				
		}
		else if (event.getData() == SoftKeyActions.EXIT)
		{
			removeMe();
		}
		else super.dispatchFeature(event, clearMask);
	}
	
	/**
	 * Opens the directory entry named by the response, if it is part of the list.
	 */
	@Override
	public void handleResponse(int id, Object reason, Object data)
	{
		// The response data must be a String uri, or the cast throws.
		String uri = (String) data;
				
		MenuItem item = findListItem(uri);
		
		if (item != null && directoryList != null)
		{
			// Make the new content visible.
			setDynamicFeatures(softKeys);
			item.clearComponent();
			notifyHighliteThisToView(uri);
			
			openMe();				
		}		
		else
		{
			super.handleResponse(id, reason, data);
		}
	}
    
	/**
	 * Opens the selected entry of the directory list.
	 */
	@Override
	protected final void handleSoftKey(int index)
	{
		if(directoryList == null)
		{
			super.handleSoftKey(index);
			return ;
		}
		
		ItemList items = list;

		// Pass any feature requests that are out of the configurable list along to the super class.
		if(index >= directoryList.items.size() && index < items.size())
		{
			super.handleSoftKey(index);
		}
		else if(index >= 0 && index < directoryList.items.size())
		{
			MenuItem item = (MenuItem)items.get(index);
			UniqueNamedComponent pod = (UniqueNamedComponent)item.getViewProvider();
			
			// Voicemail is handled directly: clear the message waiting status.
			if(item.data.equals("Application:Cisco/Voicemail"))
			{
				MessageProperty msgProp = (MessageProperty)SystemManager.getPropertyManager().getProperty(MessageProperty.getPropertyName(0));
				msgProp.getMessage().invoke(2);
				getApplicationProxy().setState(ApplicationState.FEATURE_INACTIVE);
				return;
			}
			
			// Hide drop, remove indicators
			setDynamicFeatures(emptyFeatures);
			
			// Data the component does not accept is followed as a url: a new node is added as a
			// child and opened. Otherwise the item itself is opened.
			if(!pod.accepts(item.data))
			{
				// Follow the url and open up the list that is returned.
				//
				CallNode node = item.createNode(getApplicationProxy());

				addChild(node);			
				openChild(node.getView());
			}
			// Spawn off an app
			else
			{
				openChild((cip.comp.ComponentView)item.getView());
			}
		}
	}
			
	
	@Override
	protected void initialize() 
	{	
		softKeys[0] = SoftKeyActions.create(SoftKeyActions.SELECT, 2057);
		softKeys[1] = null;
		softKeys[2] = SoftKeyActions.create(SoftKeyActions.EXIT, 2058);
		setDynamicFeatures(softKeys);

		if (directoryList != null)
		{
			// An empty directory list leaves the current list as it is, and so does a filled one (the
			// menu shown again, Back to it: the fetched page's entries follow the call lists).
			if (directoryList.items.size() > 0 && list.size() == 0)
			{
				// Assign the list into the children
				ItemIterator iter = directoryList.items.iterator();
				ItemList children = (ItemList)new ArrayItemList();
				ItemIterator site = directoryList.items.iterator();
				ItemList parents = new ArrayItemList();
				MenuItem item;
				int id = 0;
				while(site.hasNext())
				{	
					item = (MenuItem)site.next();								
					
					// Each item gets this model's proxy, attachment and owner before the list is
					// replaced.
					item.setApplicationProxy(getApplicationProxy());
					item.attach(this);
										item.setOwner(owner);
					children.add(item);
					id++;
				}
	
				// Load in the children
				setList(children);
			}
		}
		
		// The soft keys and the list are set up before the superclass initializes.
		super.initialize();
	}
		
	
	/**
	 * Clears the missed, placed, received and intercom call log histories.
	 */
	public static void clearCallLogs()
	{
		// A failure on any history stops the remaining clears, and it is logged only at debug
		// level.
		try {
			((CallHistoryProperty)SystemManager.getPropertyManager().getProperty("device.calls.missed")).clearHistory();
			((CallHistoryProperty)SystemManager.getPropertyManager().getProperty("device.calls.placed")).clearHistory();
			((CallHistoryProperty)SystemManager.getPropertyManager().getProperty("device.calls.received")).clearHistory();
			((CallHistoryProperty)SystemManager.getPropertyManager().getProperty("device.calls.intercom")).clearHistory();
		}
		catch (PropertyException pe)
		{
			if (DirLog.isEnabled(LogLevel.DEBUG))
				DirLog.detailLogger.log("DirMenuModel", "?", pe.getMessage());
		}
	}

	
	@Override
	public void onPause()
	{
		// The state is set before the superclass pauses.
		getApplicationProxy().setApplicationState(1);
		super.onPause();
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected String getInitialStatus()
	{
		return LocalizedStrings.getString(349);
	}
	
	/**
	 * To be used as callbacks for the show/hide functionality of the Dial Soft Key
	 */
	@Override
	protected void onHistoryItemSelected()
	{
		softKeys[1] = SoftKeyActions.create(SoftKeyActions.CLEAR, 2056);
		setDynamicFeatures(softKeys);
	}
	

	@Override
	protected void onHistoryItemDeselected()
	{
		softKeys[1] = null;
		setDynamicFeatures(softKeys);	
    }
    
    /**
     * Only allowed for the externalized service.
     */
    @Override
    protected boolean canSwapFeatures()
    {
    	return XmlServicesObject.isExternalProvisioning();
    }
    
    /**
     * Only allowed for the externalized service.
     */
    @Override
    protected boolean allowsFeatureUpdate()
    {
    	return XmlServicesObject.isExternalProvisioning();
    }
    
    /**
     * Persistence, like feature swapping and feature updates, follows external provisioning.
     */
    @Override
    public boolean isPersistent()
    {
		return XmlServicesObject.isExternalProvisioning();
    }

	/**
	 * Anytime we enter the folder, want to re-pull out the contents of the directory
	 */
	@Override
	protected boolean needsRefresh()
	{
		return true;
	}
	
	/**
	 * Assigns help topics to the call log entries of the given list.
	 */
	@Override
	protected void onListChanging(ItemList targetList)
	{
		ItemIterator items = targetList.iterator();
		int index = 0;
		MenuItem item;
		while(items.hasNext())
		{	
			item = (MenuItem)items.next();
			
			//Set the appropriate index
			if(item.data instanceof String)
			{
				String name = (String)item.data;
				// Entries with other names or non-String data keep their help index.
				if(name.equals("Application:Cisco/MissedCalls"))
				{
					item.getComponent().setHelpIndex(2053);
				}
				else if(name.equals("Application:Cisco/ReceivedCalls"))
				{
					item.getComponent().setHelpIndex(2054);
				}
				else if(name.equals("Application:Cisco/PlacedCalls"))
				{
					item.getComponent().setHelpIndex(2055);
				}
				//Intercom calls help topic.
				else if(name.equals("Application:Cisco/IntercomCalls"))
				{
					item.getComponent().setHelpIndex(2084);
				}
			}
			index++;
		}
	}
}
