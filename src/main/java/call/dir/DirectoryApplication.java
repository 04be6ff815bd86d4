package call.dir;

import app.AppEvent;
import app.ApplicationState;
import app.BaseSink;
import app.ActivityMonitor;
import app.ActivityService;
import app.InputMode;
import app.IntegerMessageSink;
import app.KeyedValue;
import app.ListenedFeature;
import app.NavigationKey;
import app.PromptListener;
import cip.callagent.CallHistoryProperty;
import cip.cfg.XmlServiceObject;
import cip.comp.CallItem;
import cip.comp.ComponentHolder;
import cip.authui.ItemGroup;
import cip.authui.OverviewModel;
import cip.authui.MenuItem;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.push.PushChannel;
import cip.push.PushUriHandler;
import cip.push.PushRequest;
import cip.push.UriListener;
import cip.push.UriSink;
import cip.service.ResourceUri;
import cip.service.ServiceUrl;
import cip.service.SettingsUrl;
import cip.service.XsiFeatureFactory;
import cip.service.XsiOverview;
import cip.service.XsiServiceModel;
import cip.sys.ListenerRegistry;
import cip.sys.SystemManager;
import cip.xsi.XsiApplication;

///
/// Application for displaying call-directories
///
abstract class DirectoryApplication extends XsiApplication implements
	ActivityMonitor, PushUriHandler, cip.g3.userio.KeyListener
{
	private ListenedFeature launchFeature = new ListenedFeature(
		LocalizedStrings.getString(347), 2, true, 0, null, 2012);
	private final DirectoryMappings directoryMappings = new DirectoryMappings();
	
	private BaseSink countSink;
	private ListenerRegistry listenerService;
	
	private int missedCallCount;
	private CallHistoryProperty missedCallsProperty;
	private PromptListener promptListener;
	private KeyedValue missedCallsPrompt;
	
	private UriListener pushService;
	private PushChannel initChannel;
	private PushChannel directoryChannel;
	private PushChannel keyChannel;
	/** The Directories key does what the Key:Directories URI does. */
	private cip.g3.userio.KeyListener directoriesKey;
	/** The call lists buildServiceMenu registers. */
	private MenuItem[] callLists;
	
    // Dispatches property changes
	@Override
	public void propertyChanged(Property property)
	{
		super.propertyChanged(property);

		// the same phone services set again leave the menu as built (setPhoneServices)
		if (property.getName().equals("device.settings.config.phoneservices"))
		{
			if (!setPhoneServices(((cip.props.XmlProperty)property).getXmlText()))
				return;
			// rebuilt as the directories open next (loadServices): what is in front keeps its keys
			servicesPending = true;
		}
		else if (property.getName().equals("device.calls.missed"))
		{
			CallHistoryProperty calls = (CallHistoryProperty)property;
			
			// Remove the previous prompt.
			if (missedCallsPrompt != null)
				promptListener.dismissNotification(missedCallsPrompt);
			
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
				promptListener.showNotification(missedCallsPrompt);
			}
		}
	}

	@Override
	public void propertyRemoved(Property property)
	{
		if (property.getName().equals("device.settings.config.phoneservices"))
		{
			servicesPending = false;
			setPhoneServices(null);
		}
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
		// The overview and its model are built before the push service is registered, because
		// handleUri uses the model.
		overview = new XsiOverview(this, DialContext.INSTANCE, null);
		view = overview.getView();
		model = (OverviewModel)overview.getModel();
		menuModel = (cip.authui.MenuModel)model;
		pushService = (UriListener)getQueueManager().createMessageQueue(
			new UriSink(this), UriListener.FAMILY);
		initChannel = new PushChannel(pushService,
			"Init:CallHistory");
		directoryChannel = new PushChannel(pushService,
			"ContextDirectories:");
		keyChannel = new PushChannel(pushService, "Key:Directories");
		directoriesKey = (cip.g3.userio.KeyListener)getQueueManager().createMessageQueue(
			new cip.g3.userio.KeyListenerProxy(this), cip.g3.userio.KeyListener.INTERFACE_ID);
		inputManager().addKeyListener(directoriesKey, cip.g3.userio.InputManager.KEY_DIRECTORIES);
		directoryMappings.start();
		overview.init();
		
		promptListener = (PromptListener)SystemManager.getRegisteredInterface(
			PromptListener.class).getInterface(PromptListener.class);
		
		listenerService =
			(ListenerRegistry)SystemManager.getRegisteredInterface(
            ActivityService.class).getInterface(ListenerRegistry.class);
		
		countSink = (BaseSink)getQueueManager().createMessageQueue(
			new IntegerMessageSink(this), ActivityMonitor.FAMILY);
		listenerService.addListener(countSink, app.ActivityStateListener.class);
		
		// Initialize property listener
		missedCallsProperty = (CallHistoryProperty)SystemManager.
			getPropertyManager().getProperty("device.calls.missed");
		missedCallsProperty.addListener(propertyListener);
		
		// The counter is reset only after the missed-calls listener is attached.
		missedCallCount = 0;
		SystemManager.getPropertyManager().addListener(
			propertyListener, "device.settings.config.phoneservices");

		// Construct the user components.
		onShow();
		return true;
	}
	
	
	
	@Override
	protected final void releaseResources()
	{
		initChannel.close();
		directoryChannel.close();
		keyChannel.close();
		inputManager().removeKeyListener(directoriesKey, cip.g3.userio.InputManager.KEY_DIRECTORIES);
		getQueueManager().destroyQueue((cip.sys.MessageSource)directoriesKey);
		
		if (directoryMappings != null)
			directoryMappings.stop();
		
		if (listenerService != null)
			listenerService.removeListener(countSink, app.ActivityStateListener.class);
		
		getQueueManager().destroyQueue(countSink);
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
		
		getQueueManager().destroyQueue(pushService);
		
		// Components are released last, after every listener and channel above.
		onHide();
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
				model.setExpanded(true);
				
				if (updateMessages)
				{
					if (((MenuItem)serviceMenu.items.get(0))
						.data.equals("Application:Cisco/Voicemail"))
					{
						onMessagesInactive();
						return;
					}
					
					menuModel.setItem((MenuItem)serviceMenu.items.get(0));
				}
				else
					menuModel.setItem(getProvisionedMenuItem());
				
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
		serviceMenu = new ItemGroup("Directories");
		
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
		callLists = new MenuItem[] { missedCalls, receivedCalls, placedCalls };
		
		setupItems(serviceMenu);
	}
	
	/** The call lists, drained with the menu, are put back first, as without phone services. */
	@Override
	protected void loadServices()
	{
		super.loadServices();
		for (int i = 0; i < callLists.length; i++)
			if (serviceMenu.items.indexOf(callLists[i]) < 0)
				serviceMenu.items.insert(i, callLists[i]);
	}

	private static cip.g3.userio.InputManager inputManager()
	{
		return (cip.g3.userio.InputManager)SystemManager.getRegisteredInterface(
			cip.g3.userio.InputManager.class).getInterface(cip.g3.userio.InputManager.class);
	}
	
	/** The Directories key pressed: as the Key:Directories URI. */
	@Override
	public final void onKey(int type, int index, cip.g3.userio.KeyState state)
	{
		if (type == cip.g3.userio.InputManager.KEY_DIRECTORIES && index == 1
			&& state == cip.g3.userio.KeyState.PRESSED)
			handleActivation();
	}
	
	/**
	 * A screen that took itself away (Back) uncovers the one under it, which is shown again
	 * with its soft keys; when it was the last (the menu's Exit) the application ends, and opens
	 * on a new menu the next time.
	 */
	@Override
	protected void featureInvoked(AppEvent f, int type)
	{
		final Object top = (overview == null) ? null : overview.getTopView();
		super.featureInvoked(f, type);
		if (top instanceof cip.authui.ListScreen && ((cip.authui.ListScreen)top).isRemoved()
			&& overview.isActive())
		{
			if (overview.getTopView() != null)
				overview.activate();
			else
			{
				overview.deactivate();
				terminate(ApplicationState.EXIT_INACTIVE);
			}
		}
	}
	
	/**
	 * Another application takes the focus (the call of Dial on an entry): a directory page on top
	 * pauses (its dialer too) until the directories are shown again (a call list or an edit dial
	 * lets the hook switch go as XsiApplication has it).
	 */
	@Override
	protected void lostFocus(app.ApplicationEnvironment env, int priority)
	{
		if (isActive() && overview.getTopView() instanceof cip.service.XsiServiceModel)
			((cip.service.XsiServiceModel)overview.getTopView()).onPause();
		super.lostFocus(env, priority);
	}
	
	@Override
	protected void gotFocus(app.ApplicationEnvironment env)
	{
		super.gotFocus(env);
		if (overview != null && overview.getTopView() instanceof cip.service.XsiServiceModel)
			((cip.service.XsiServiceModel)overview.getTopView()).onRestart();
	}
	
	// Dispatches push results
	@Override
	public final void handleUriWithCode(String uri, int code, PushRequest postInfo)
	{
		// Nothing to do
	}
	
	// Dispatches pushed URIs
    @Override
	public final void handleUri(String uri, PushRequest postInfo)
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
				
				model.setExpanded(true);
				menuModel.setItem(item);
				raise();
			}
		}
		else if (uri.startsWith("Init:CallHistory"))
		{
			// Clears the call logs and acknowledges with "Success" and code 0.
			DirMenuModel.clearCallLogs();
			postInfo.addItem(uri, "Success", 0);
		}
		else if (uri.equals("Key:Directories"))
		{
			handleActivation();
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
		if (overview != null && overview.getTopView() != null &&
			(overview.getTopView() instanceof XsiServiceModel))
		{
			((XsiServiceModel)overview.getTopView()).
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
    protected final String getAppName()
	{
		return "directories";
	}
	
	// Returns the feature used to launch in the home-screen
    @Override
    protected final ListenedFeature getListenedFeature()
	{
		return launchFeature;
	}

	// Returns tha initialization push uri
    @Override
    protected final String getInitTask()
	{
		return "Init:Directories";
	}
	
    // Dispatches app-activation
    @Override
    protected final void onAppEvent(AppEvent event)
	{
		handleActivation();
	}
	
	// Dispatches count changed events
    @Override
    public final void updateActivityTime(Integer count)
	{
		// Any key activity (a key type other than 0, no key) clears the prompt and resets the
		// missed-call counter.
		if (missedCallsPrompt != null && count.intValue() != 0)
		{
			missedCallCount = 0;
			promptListener.dismissNotification(missedCallsPrompt);
			missedCallsPrompt = null;
		}
	}
	
    // Applies the display string index for each keypad feature
    @Override
    protected final void setHelpIndexes()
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
	public final int getHelpIndex()
	{
		return 2065;
	}
	
	protected Object getAppData()
	{
		return DialContext.INSTANCE.getSoftKeyView();
	}
	
	@Override
	public int getAppType()
	{
		return DialContext.INSTANCE.getType();
	}
	
	@Override
	protected CallItem getItemOptions()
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
	protected MenuItem createProvisionedMenuItem(ItemGroup directories, SettingsUrl directoriesUrl)
	{
		return new MenuItem(LocalizedStrings.getString(347),
			new DirectoryEntry(directories, directoriesUrl),
			DirectoryMenuFactory.class, LocalizedStrings.getString(502),
			DialContext.INSTANCE, 0);
	}
	
	abstract void setupItems(ItemGroup menu);
	abstract void onShow();
	abstract void onHide();
}
