package cip.g3.menuapp;

import app.AppEvent;
import app.Application;
import app.ApplicationEnvironment;
import app.ApplicationState;
import app.InputMode;
import app.KeyEvent;
import app.ListenedFeature;
import app.NavigationKey;
import cip.g3.userio.InputManager;
import cip.g3.userio.KeyListener;
import cip.g3.userio.KeyListenerProxy;
import cip.g3.userio.KeyState;
import cip.authui.Go4Application;
import cip.authui.MenuItem;
import cip.authui.OverviewModel;
import cip.l10n.LocalizedStrings;
import cip.push.PushChannel;
import cip.push.PushListener;
import cip.push.PushUriHandler;
import cip.push.UriListener;
import cip.push.UriSink;
import cip.push.PushRequest;
import cip.service.XsiOverview;
import cip.sys.SystemManager;

/**
 * Menu application toggled by two paths that both end in toggleMenu: key events of type 14 and
 * pushes on the "Key:Applications" channel.
 */
public class MenuApp extends Go4Application implements KeyListener, PushUriHandler {
	/**
	 * Added to the overview model each time the menu is raised while it is not active.
	 */
	private MenuItem unusedMenuItem = new MenuItem(LocalizedStrings.getString(827), "Unused",
			MenuFactory.class, LocalizedStrings.getString(828),
			MenuAppComponents.INSTANCE, 0);
	private PushChannel applicationsKey;	
	private PushUriHandler pushListener;
	KeyListener inputListener; 
	
	@Override
	protected final boolean onPreload() {
		// The log listener is registered after the base preload, and the base result is passed
		// through unchanged.
		boolean ret = super.onPreload();
		MenuAppLoggers.loggerService.registerListener(MenuAppLoggers.logConfig, MenuAppLoggers.logListener);
		return ret;
	}
	@Override
	protected final boolean onInit() {
		// create the GUI
		overview = new XsiOverview(this, MenuAppComponents.INSTANCE, new MenuItem("", null, null, "", null, 0, 0));
		view = overview.getView();
		model = (OverviewModel)overview.getModel();
		InputManager im = (InputManager) SystemManager
				.getRegisteredInterface(InputManager.class).getInterface(InputManager.class);

		//Register key input listener
		inputListener = (KeyListener) getQueueManager().createMessageQueue(new KeyListenerProxy(this), KeyListener.INTERFACE_ID);
		// Listen to key events of type 14
		im.addKeyListener(inputListener, InputManager.KEY_APPLICATIONS);
		
		// Update LED state
		im.setLed(InputManager.KEY_APPLICATIONS, 1, 1, 0);

		// The registered proxy is kept so that onExit can unregister the same object.
		this.pushListener =(PushUriHandler) getQueueManager().createMessageQueue(new UriSink(
				this), UriListener.FAMILY);
		applicationsKey = new PushChannel(this.pushListener,"Key:Applications");
		
		// activate screen
	    overview.show();
	    
	    //Get Menu App Id for Focus Manager
	    MenuFocusManager.getInstance().setMenuAppId(getAppId());

		return true;
	}

	@Override
	protected final void onExit() {
		// Stop listening to key events
		InputManager im = (InputManager) SystemManager
				.getRegisteredInterface(InputManager.class).getInterface(InputManager.class);
		
		// Must use the same proxy and key type that onInit passed to addKeyListener.
		im.removeKeyListener(inputListener, InputManager.KEY_APPLICATIONS);
		getQueueManager().destroyQueue((cip.sys.MessageSource)inputListener);
		
		applicationsKey.close();
		getQueueManager().destroyQueue((cip.sys.MessageSource)pushListener);
		// the application manager does not tell its listeners of a removal
		MenuFocusManager.getInstance().removeEnvironment(getEnvironment());
		
		MenuAppLoggers.loggerService.register(MenuAppLoggers.logConfig);
	}

	/**
	 * Only PRESSED toggles the menu. Released, long-pressed and repeated states, and unmapped
	 * states (null), are ignored.
	 */
	public void handleKey(KeyState kc) {
		KeyEvent event = mapKey(kc);
		if (event == KeyEvent.PRESSED)
			toggleMenu();
	}
	
	/**
	 * If the menu has focus, it closes. Otherwise, when a visible application has focus, an
	 * inactive menu opens over it, and an active menu is raised over it. When the visible application
	 * lacks focus, the menu is raised and then that application is raised after it. With no
	 * visible application, only the menu is raised.
	 */
	private void toggleMenu()
	{
		if (isInFocus())
		{
			requestToClose(ApplicationState.APPLICATIONKEY_INACTIVE);
		}
		else
		{
			Application appInFocus = MenuFocusManager.getInstance().getVisibleApplication();
			if (appInFocus != null)
			{
				if (appInFocus.isInFocus())
				{
					if(!isActive())
					{
						// the menu opens over the open application, which stays as it is; its init task is
						// not run (answered later, it would open the application again had it closed meanwhile)
						model.addItem(unusedMenuItem);
					}
					// an active menu behind it (the application was opened from it) comes back over it
					raise();
				}
				else
				{
					if(!isActive())
						model.addItem(unusedMenuItem);
					raise();
					appInFocus.raise();
				}			
			}
			else
			{
				if(!isActive())
					model.addItem(unusedMenuItem);
				raise();
			}
		}
		
	}

	// part of PushUriHandler
	@Override
	public final void handleUriWithCode(final String event, final int parts,final PushRequest request) {
		// The parts count is not used; the event is handled like the two-argument form.
		handleUri(event, request);
	}

	// part of PushUriHandler
	@Override
	public final void handleUri(final String event, final PushRequest rs) {
		// Other events are ignored and get no reply item.
		if (event.equals("Key:Applications")) {
			toggleMenu();
			rs.addItem(event, "Success", 0);
		}
	}

	@Override
	protected final String getTitle() {
		return "";	
	}

	@Override
	protected final ListenedFeature getListenedFeature() {
		return null;
	}

	@Override
	protected final String getInitTask() {
		// Same name as initTasks[5] in MenuFocusManager, the menu's own slot.
		return "Init:Applications";
	}

	@Override
	protected final void onAppEvent(AppEvent evt) {
	}

	/**
	 * The menu's init task is run when an application closes (a menu open behind it gets the
	 * focus back as that one goes down); it opens no closed menu, the Applications key does.
	 */
	@Override
	protected final void handlePush(String uri, PushRequest request) {
		if (request != null)
			request.addItem(uri, "Success", 0);
	}

	/** The menu's screen took itself away (Back): the menu closes, as the Applications key closes it. */
	@Override
	protected final void featureInvoked(AppEvent f, int type) {
		final Object top = (overview == null) ? null : overview.getTopView();
		super.featureInvoked(f, type);
		if (top instanceof cip.authui.ListScreen && ((cip.authui.ListScreen) top).isRemoved()
				&& overview.getTopView() == null) {
			model.removeItem(unusedMenuItem); // the next opening makes the menu screen anew
			requestToClose(ApplicationState.EXIT_INACTIVE);
		}
	}

	@Override
	protected final void setHelpIndexes() {
		// no help
		this.getKeypadFeature(InputMode.KEY_0).setHelpIndex(0);
		this.getKeypadFeature(InputMode.KEY_1).setHelpIndex(0);
		this.getKeypadFeature(InputMode.KEY_2).setHelpIndex(0);
		this.getKeypadFeature(InputMode.KEY_3).setHelpIndex(0);
		this.getKeypadFeature(InputMode.KEY_4).setHelpIndex(0);
		this.getKeypadFeature(InputMode.KEY_5).setHelpIndex(0);
		this.getKeypadFeature(InputMode.KEY_6).setHelpIndex(0);
		this.getKeypadFeature(InputMode.KEY_7).setHelpIndex(0);
		this.getKeypadFeature(InputMode.KEY_8).setHelpIndex(0);
		this.getKeypadFeature(InputMode.KEY_9).setHelpIndex(0);
		this.getKeypadFeature(InputMode.KEY_HASH).setHelpIndex(0);
		this.getKeypadFeature(InputMode.KEY_STAR).setHelpIndex(0);
		this.getNavigationFeature(NavigationKey.UP).setHelpIndex(0);
		this.getNavigationFeature(NavigationKey.DOWN).setHelpIndex(0);
	}

	@Override
	public final int getPriority() {
		return 0;
	}

	/**
	 * Returns null for any state outside the four listed.
	 */
	private KeyEvent mapKey(KeyState kc) {
		KeyEvent event = null;
		if (kc == KeyState.PRESSED)
			event = KeyEvent.PRESSED;
		else if (kc == KeyState.RELEASED)
			event = KeyEvent.RELEASED;
		else if (kc == KeyState.LONG_PRESSED)
			event = KeyEvent.LONG_PRESSED;
		else if (kc == KeyState.REPEATED)
			event = KeyEvent.REPEATED;

		return event;
	}

	@Override
	public void onKey(int type, int index, KeyState state) {
		// Only key type 14 with index 1 is handled; type 14 matches the registration in onInit.
		if ((type == InputManager.KEY_APPLICATIONS) && (index == 1)) {
			handleKey(state);
		}
	}
	
	@Override
	public Object createModel() {
		return MenuAppComponents.INSTANCE.getSoftKeyView();
	}
	@Override
	public int getAppType() {
		return MenuAppComponents.INSTANCE.getType();
	}

	@Override
	protected void onActiveChanged(ApplicationEnvironment env, boolean isActive) {
		if(isActive){
			super.onActiveChanged(env, isActive);
		}else{
			if(wasActive)
				setActive(false, inactiveState);
			overview.deactivate();
		}
	}
}
