package call.dir;

import app.AppEvent;
import app.ApplicationState;
import app.BaseSink;
import app.CallCountListener;
import app.InputMode;
import app.IntegerMessageSink;
import app.KeyedValue;
import app.ListenedFeature;
import app.ListenerService;
import app.ModuleInterface;
import app.NavigationKey;
import app.PromptListener;
import cip.callagent.CallHistoryProperty;
import cip.cfg.XmlServiceObject;
import cip.comp.CallItem;
import cip.comp.ComponentHolder;
import cip.authui.ItemModel;
import cip.authui.MenuGroup;
import cip.authui.MenuItem;
import cip.authui.NodeWrapper;
import cip.authui.ProxyComponent;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.push.PushChannel;
import cip.push.PushDispatcher;
import cip.push.PushListener2;
import cip.push.PushRequest;
import cip.push.PushService;
import cip.service.ResourceUri;
import cip.service.ServiceUrl;
import cip.service.SettingsUrl;
import cip.service.XsiFeatureFactory;
import cip.service.XsiOverview;
import cip.sys.SystemManager;
import cip.xsi.XsiApplication;

///
/// Application for displaying call-directories
///
abstract class DirectoryApplication extends XsiApplication implements
	CallCountListener, PushListener2
{
	private ListenedFeature launchFeature = new ListenedFeature(
		LocalizedStrings.getString(347), 2, true, 0, null, 2012);
	private final DirectoryMappings directoryMappings = new DirectoryMappings();
	
	private BaseSink countSink;
	private ListenerService listenerService;
	
	private int missedCallCount;
	private CallHistoryProperty missedCallsProperty;
	private PromptListener promptListener;
	private KeyedValue missedCallsPrompt;
	
	private PushService pushService;
	private PushChannel initChannel;
	private PushChannel directoryChannel;
	
    // Dispatches property changes
	@Override
	public void propertyChanged(Property property)
	{
		super.propertyChanged(property);

		// Services are marked pending in every case, but reloaded right away only when this app is
		// in focus and not on its own thread.
		if (property.getName().equals("device.settings.config.phoneservices"))
		{
			servicesPending = true;
			
			if (isInFocus() && !isInAppThread())
			{
				loadServices();
				boolean rebuild = needsMenuItems();
				boolean updateMessages = isMessagesProvisioned();
				
				if (!rebuild)
				{
					itemModel.setLoading(true);
					
					if (updateMessages)
					{
						// A current voicemail item is deactivated rather than reloaded.
						if (((MenuItem)serviceMenu.getCurrent().getItem()).data
							.equals("Application:Cisco/Voicemail"))
							onMessagesInactive();
						else
							itemModel.setMenuItem((MenuItem)serviceMenu.getCurrent().getItem());
					}
					else
						itemModel.setMenuItem(getProvisionedMenuItem());
				}
			}
		}
		else if (property.getName().equals("device.calls.missed"))
		{
			CallHistoryProperty calls = (CallHistoryProperty)property;
			
			// Remove the previous prompt.
			if (missedCallsPrompt != null)
				promptListener.removePrompt(missedCallsPrompt);
			
			// The prompt counts changes, not calls: the counter goes up by one for each change
			// with a positive count. Three such changes show the plural text with 3.
			// onCountChanged resets it.
			if (calls.getCount() > 0)
			{
				// Add a new prompt with the current count.
				++missedCallCount;
				String text;
				
				if (missedCallCount > 1)
					text = LocalizedStrings.MISSED_CALLS_PLURAL.format(missedCallCount);
				else
					text = LocalizedStrings.MISSED_CALLS_SINGULAR.format(missedCallCount, ' ');
				
				missedCallsPrompt = new KeyedValue(text, 4);
				promptListener.addPrompt(missedCallsPrompt);
			}
		}
	}

	@Override
	public void propertyRemoved(Property property)
	{
		if (property.getName().equals("device.settings.config.phoneservices"))
			servicesPending = false;
	}
	
	@Override
	public void propertyAdded(Property property)
	{
		// An added property is treated like a change, so an initial value also produces the prompt
		// or the service reload.
		propertyChanged(property);
	}
	
	
    // Invoked at startup time
    @Override
    protected final boolean onPreload()
    {
		// The menu is registered even when super.onPreload() fails; the result is passed through
		// unchanged.
		boolean success = super.onPreload();
		
		// Register menu.
		buildServiceMenu();
		
		return success;
	}
	
    @Override
	protected final boolean isReadyToStart()
	{
		// The overview and itemModel are built before the push service is registered, because
		// onPushUri uses itemModel.
		overview = new XsiOverview(this, DialContext.INSTANCE,
			new MenuItem("", null, null, "", null, 0, 0));
		itemView = (ProxyComponent)overview.getView();
		itemModel = (ItemModel)overview.getModel();
		pushService = (PushService)getQueueManager().register(
			new PushDispatcher(this), PushListener2.LISTENER_ID);
		initChannel = new PushChannel(pushService,
			"Init:CallHistory");
		directoryChannel = new PushChannel(pushService,
			"ContextDirectories:");
		directoryMappings.start();
		overview.init();
		
		promptListener = (PromptListener)SystemManager.getRegisteredInterface(
			PromptListener.class).getInterface(PromptListener.class);
		
		listenerService =
			(ListenerService)SystemManager.getRegisteredInterface(
            ModuleInterface.class).getInterface(ListenerService.class);
		
		countSink = (BaseSink)getQueueManager().register(
			new IntegerMessageSink(this), CallCountListener.LISTENER_ID);
		listenerService.addListener(countSink, CallCountListener.class);
		
		// Initialize property listener
		missedCallsProperty = (CallHistoryProperty)SystemManager.
			getPropertyManager().getProperty("device.calls.missed");
		missedCallsProperty.addListener(propertyListener);
		
		// The counter is reset only after the missed-calls listener is attached.
		missedCallCount = 0;
		SystemManager.getPropertyManager().addListener(
			propertyListener, "device.settings.config.phoneservices");

		// Construct the user components.
		initComponents();
		return true;
	}
	
	
	
	@Override
	protected final void releaseResources()
	{
		initChannel.close();
		directoryChannel.close();
		
		if (directoryMappings != null)
			directoryMappings.stop();
		
		if (listenerService != null)
			listenerService.removeListener(countSink, CallCountListener.class);
		
		getQueueManager().unregister(countSink);
		SystemManager.getPropertyManager().getProperty("device.calls.missed")
			.removeListener(propertyListener);
		
		// The phoneservices listener is removed only if the property still exists. A
		// PropertyException is logged at DEBUG and teardown continues.
		try
		{
			if (SystemManager.getPropertyManager().propertyExists(
				"device.settings.config.phoneservices"))
				SystemManager.getPropertyManager().removeListener(
					propertyListener, "device.settings.config.phoneservices");
		}
		catch (PropertyException e)
		{
			if (DirLog.isEnabled(LogLevel.DEBUG))
				DirLog.detailLogger.debug(getClass().getName(), "?", e.toString());
		}
		
		getQueueManager().unregister(pushService);
		
		// Components are released last, after every listener and channel above.
		releaseComponents();
	}
	
	/**
	 * The app key toggles: in focus it closes; inactive it reloads services and raises; active but
	 * hidden it just raises. The voicemail branch returns without raising.
	 */
	private void handleActivation()
	{
		if (isInFocus())
			requestToClose(ApplicationState.APPLICATIONKEY_INACTIVE);
		else if (!isActive())
		{
			loadServices();
			boolean rebuild = needsMenuItems();
			boolean updateMessages = isMessagesProvisioned();
			
			if (!rebuild)
			{
				itemModel.setLoading(true);
				
				if (updateMessages)
				{
					if (((MenuItem)serviceMenu.getCurrent().getItem())
						.data.equals("Application:Cisco/Voicemail"))
					{
						onMessagesInactive();
						return;
					}
					
					itemModel.setMenuItem((MenuItem)serviceMenu.getCurrent().getItem());
				}
				else
					itemModel.setMenuItem(getProvisionedMenuItem());
				
				raise();
			}
		}
		else
			raise();
    }
	
	// Registers the call-history menu items.
	private void buildServiceMenu()
	{
		// Item ids 2053, 2054 and 2055 are the values returned by getMissedCallsFlags,
		// getReceivedCallsFlags and getPlacedCallsFlags.
		serviceMenu = new MenuGroup("Directories");
		
		MenuItem missedCalls = new MenuItem(LocalizedStrings.getString(
			344), "Application:Cisco/MissedCalls",
			CallHistoryFactory.class, "", DialContext.INSTANCE,
			2053);
		serviceMenu.items.add(missedCalls);
		
		MenuItem receivedCalls = new MenuItem(LocalizedStrings.getString(
			345), "Application:Cisco/ReceivedCalls",
			CallHistoryFactory.class, "", DialContext.INSTANCE,
			2054);
		serviceMenu.items.add(receivedCalls);
		
		MenuItem placedCalls = new MenuItem(LocalizedStrings.getString(
			346), "Application:Cisco/PlacedCalls",
			CallHistoryFactory.class, "", DialContext.INSTANCE,
			2055);
		serviceMenu.items.add(placedCalls);
		
		registerMenu(serviceMenu);
	}

	// Dispatches push results
	@Override
	public final void onPushResult(String uri, int code, PushRequest postInfo)
	{
		// Nothing to do
	}
	
	// Dispatches pushed URIs
    @Override
	public final void onPushUri(String uri, PushRequest postInfo)
	{
		// Check for the context-directory prefix
		if (uri.startsWith("ContextDirectories:"))
			uri = uri.substring("ContextDirectories:".length());
		
		if (uri.startsWith("Application:"))
		{
			// A service that is not visible while the app is active goes to the focused screen;
			// otherwise the app opens the item itself.
			if (isActive() && !isServiceVisible(uri, (XmlServiceObject)null))
				dispatchUri(uri, postInfo);
			else
			{
				String title = resolveServiceLabel(uri, "", "");
				Object resource = null;
				MenuItem item = createInternalMenuItem(uri, title);
				
				// With no internal item for the URI, the item is built from the parsed resource
				// URI and XsiFeatureFactory.
				if (item == null)
				{
					// Create service object.
					ResourceUri resUri = (ResourceUri)
						ServiceUrl.create(uri);
					String name = resUri.getName();
					item = new MenuItem(name, resUri,
						XsiFeatureFactory.class, "",
						DialContext.INSTANCE, 0);
				}
				
				itemModel.setLoading(true);
				itemModel.setMenuItem(item);
				raise();
			}
		}
		else if (uri.startsWith("Init:CallHistory"))
		{
			// Clears the call logs and acknowledges with "Success" and code 0.
			DirMenuModel.clearCallLogs();
			postInfo.addItem(uri, "Success", 0);
		}
		else
		{
			System.out.println("URI FIRED = " + uri);
		}
	}

	// Dispatches push-directory events to the active screen
	private void dispatchUri(String uri, PushRequest postInfo)
	{
		// Only a focused NodeWrapper handles the URI; anything else is logged at WARN and dropped.
		if (overview != null && ((ComponentHolder)overview).focusComponent != null &&
			(((ComponentHolder)overview).focusComponent instanceof NodeWrapper))
		{
			((NodeWrapper)((ComponentHolder)overview).focusComponent).
				handleUri(uri, postInfo);
			
			if (!isInFocus())
				raise(); //Here we're NOT in focus, and need to be
		}
		else
			if (DirLog.isEnabled(LogLevel.WARN))
				DirLog.detailLogger.warn(getClass().getName(), "?",
					"URI post will not be processed, focuscomponent NULL *or* Not MenuView" );
    }
	
	
	// Returns the application name
    @Override
    protected final String getAppName()
	{
		return "directories";
	}
	
	// Returns the feature used to launch in the home-screen
    @Override
    protected final ListenedFeature getLaunchFeature()
	{
		return launchFeature;
	}

	// Returns tha initialization push uri
    @Override
    protected final String getInitUri()
	{
		return "Init:Directories";
	}
	
    // Dispatches app-activation
    @Override
    protected final void handleAppEvent(AppEvent event)
	{
		handleActivation();
	}
	
	// Dispatches count changed events
    @Override
    public final void onCountChanged(Integer count)
	{
		// Any count other than NO_CALLS clears the prompt and resets the missed-call counter.
		if (missedCallsPrompt != null && count.intValue() != CallCountListener.NO_CALLS.intValue())
		{
			missedCallCount = 0;
			promptListener.removePrompt(missedCallsPrompt);
			missedCallsPrompt = null;
		}
	}
	
    // Applies the display string index for each keypad feature
    @Override
    protected final void applyHelpIndexes()
	{
		// Add help for features.
		getKeypadFeature(InputMode.KEY_0).setHelpIndex(
			2000);
		getKeypadFeature(InputMode.KEY_1).setHelpIndex(
			2001);
		getKeypadFeature(InputMode.KEY_2).setHelpIndex(
			2002);
		getKeypadFeature(InputMode.KEY_3).setHelpIndex(
			2003);
		getKeypadFeature(InputMode.KEY_4).setHelpIndex(
			2004);
		getKeypadFeature(InputMode.KEY_5).setHelpIndex(
			2005);
		getKeypadFeature(InputMode.KEY_6).setHelpIndex(
			2006);
		getKeypadFeature(InputMode.KEY_7).setHelpIndex(
			2007);
		getKeypadFeature(InputMode.KEY_8).setHelpIndex(
			2008);
		getKeypadFeature(InputMode.KEY_9).setHelpIndex(
			2009);
		getKeypadFeature(InputMode.KEY_STAR).setHelpIndex(
			2010);
		getKeypadFeature(InputMode.KEY_HASH).setHelpIndex(
			2011);

		// Add help for navigation keys.
		getNavigationFeature(
			NavigationKey.UP).setHelpIndex(2051);
		getNavigationFeature(
			NavigationKey.DOWN).setHelpIndex(2052);
		getNavigationFeature(
			NavigationKey.LEFT).setHelpIndex(2085);
		getNavigationFeature(
			NavigationKey.RIGHT).setHelpIndex(2086);
	}
	
	// Returns the screen help-index
	@Override
	public final int getHelpIndex()
	{
		return 2065;
	}
	
	@Override
	protected Object getAppData()
	{
		return DialContext.INSTANCE.getData();
	}
	
	@Override
	public int getIconId()
	{
		return DialContext.INSTANCE.getIconId();
	}
	
	@Override
	protected CallItem getContextItem()
	{
		return DialContext.INSTANCE;
	}

	@Override
	protected int getMissedCallsFlags()
	{
		return 2053;
	}
	
	@Override
	protected int getPlacedCallsFlags()
	{
		return 2055;
	}
	
	@Override
	protected int getReceivedCallsFlags()
	{
		return 2054;
	}
	
	@Override
	protected int getIntercomCallsFlags()
	{
		return 2084;
	}

	@Override
	protected String getUserId()
	{
		// The URL value is only logged; the method returns the property name. A missing property
		// throws NullPointerException here.
		StringProperty prop = (StringProperty)
			SystemManager.getPropertyManager().getProperty(
			"device.settings.config.directoriesurl");
		DirLog.detailLogger.notice(getClass().getName(), "?", "Directory url " +
			prop.getValue());
		return "device.settings.config.directoriesurl";
	}
	
	@Override
	protected String getServiceType()
	{
		return "1";
	}
	
	@Override
	protected MenuItem createDirectoryItem(MenuGroup directories, SettingsUrl directoriesUrl)
	{
		return new MenuItem(LocalizedStrings.getString(347),
			new DirectoryEntry(directories, directoriesUrl),
			DirectoryMenuFactory.class, LocalizedStrings.getString(502),
			DialContext.INSTANCE, 0);
	}
	
	abstract void registerMenu(MenuGroup menu);
	abstract void initComponents();
	abstract void releaseComponents();
}
