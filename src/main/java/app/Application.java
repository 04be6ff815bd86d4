package app;

import cip.logger.LogLevel;
import cip.props.IntegerProperty;
import cip.push.PushListener;
import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.ReservableResource;
import cip.sys.SystemManager;
import cip.sys.SystemModule;
import cip.sys.Reservation;

/**
 *  Application system module definition.
 */
public abstract class Application extends SystemModule implements cip.help.HelpListener, cip.sys.ReservationListener {
	/**
	 * Undefined application identifier constant.
	 */
	public static final int APP_ID_UNDEFINED = 0;

	/**
	 * Local application identifier range start constant.
	 */
	public static final int APP_ID_LOCAL_FIRST = 1;

	/**
	 * Local application identifier range end constant.
	 */
	public static final int APP_ID_LOCAL_LAST = 100;


	/**
	 * An application is in normal state.
	 */
	public final static int STATE_NORMAL = 0;


	/**
	 * An application is in alert state.
	 */
	public final static int STATE_ALERTING = 1;


	/**
	 * The default application id property name.
	 */
	private final static String APP_ID_PROPERTY = "appId";


	/**
	 * Request type: the application demands focus.
	 */
	public static final int DEMAND_FOCUS = 1;


	/**
	 * Request type: the application requests focus.
	 */
	public static final int REQUEST_FOCUS = 2;


	/**
	 * The reference to the application focus and window environment. Acts as Application handle from system point of view.
	 */
	private ApplicationEnvironment environment = null;


	/**
	 * The application id (if set).
	 */
	private int appId = APP_ID_UNDEFINED;


	/**
	 * <p><code>true</code> if the application was started by user.</p>
	 */
	private boolean openedByUser = false;


	/**
	 * The reference to the focus forwarder that holds the listener receive and forwarding logic.
	 */
	private final FocusForwarder listener = new FocusForwarder(this);

	/**
	 * The reference to the help service.
	 */
	protected cip.help.HelpService helpService;

	/**
	 * Timer handle for idle phone notification
	 */
	protected Reservation idlePhone;

	/**
	 * Returns application unique ID, if defined, or <code>APP_ID_UNDEFINED</code> if application
	 * does not have unique identifier.
	 *
	 * @return integer application ID if defined, APP_ID_UNDEFINED otherwise
	 */
	public final int getAppId()
	{
		// APP_ID_UNDEFINED unless onPreload read an integer appId parameter.
		return appId;
	}


	/**
	 * Returns application environment.
	 *
	 * <p>Subclass can call this method to determine current focus and window state.</p>
	 *
	 * @return application environment
	 */
	public final ApplicationEnvironment getEnvironment()
	{
		// null until setApplicationEnvironment is called. Most wrappers below then do nothing or
		// return a default.
		return environment;
	}


	/**
	 * Returns reference to the push listener used to handle
	 * asynchronous push input. Returns <code>null</code> by default;
	 * applications that handle push requests override this method.
	 *
	 * @return push listener
	 */
	public PushListener getPushHandler()
	{
		return null;
	}


	/**
	 * Returns flag that tells whether this application was opened by user explicitly.
	 *
	 * @return <code>true</code> if the application was started by user, <code>false</code> otherwise.
	 */
	public final boolean getOpenedByUser()
	{
		return openedByUser;
	}


	/**
	 * Sets flag that tells whether this application was opened by user explicitly.
	 * @param flag
	 */
	public final void setOpenedByUser(boolean flag)
	{
		openedByUser = flag;
	}


	/**
	 * Sets application environment
	 *
	 * @param env
	 */
	final void setApplicationEnvironment(ApplicationEnvironment env)
	{
		environment = env;
	}


	/**
	 * Causes the application to be raised (if running) - become
	 * topmost frame in the application hierarchy.
	 */
	public final void raise()
	{
		// DEMAND_FOCUS is an int, so this calls raise(int). It raises from any position, not only
		// from directly below the top.
		raise(DEMAND_FOCUS);
	}


	/**
	 * Causes the application to be raised (if running) - become
	 * topmost frame in the application hierarchy.
	 *
	 * @param force if <code>true</code> the application is raised regardless of its position in the hierarchy,
	 * otherwise only when it is directly below the topmost application
	 */
	public final void raise(boolean force)
	{
		// Always DEMAND_FOCUS; only the position check depends on force.
		SystemManager.getApplicationManager().raiseApplication(this, force, DEMAND_FOCUS);
	}


	/**
	 * <p>Raises application on top of the focus list.</p>
	 *
	 * @param requestType defines type of requests: possible values are:
	 * <ul>
	 * <li>{@link #DEMAND_FOCUS}</li>
	 * <li>{@link #REQUEST_FOCUS}</li>
	 * </ul>
	 */
	public final void raise(int requestType)
	{
		// Always passes true as the position flag, so the application is raised from any depth.
		SystemManager.getApplicationManager().raiseApplication(this, true, requestType);
	}


	/**
	 * Brings the application to the front: it is raised from any position.
	 */
	public final void bringToFront()
	{
		raise(DEMAND_FOCUS);
	}


	/**
	 * Ends the application's activity for the reason: it becomes inactive and goes to the
	 * bottom of the stack, so the application below it gets the focus.
	 *
	 * @param state why the application stops
	 */
	public final void terminate(ApplicationState state)
	{
		setActive(false, state);
		lowerFully();
	}


	/**
	 * Creates a timer queue of the family on this application's queue; its timers are
	 * delivered to the sink.
	 *
	 * @return the timer handle (a {@link cip.sys.ScheduledTask} for the timer family)
	 */
	public final cip.sys.MessageSource createTimer(ComponentFamily family, MessageSink sink)
	{
		return getQueueManager().createMessageQueue(sink, family);
	}


	/**
	 * Removes a timer queue made by {@link #createTimer(ComponentFamily, MessageSink)}.
	 */
	public final void removeTimer(cip.sys.MessageSource timer)
	{
		getQueueManager().destroyQueue(timer);
	}


	/**
	 * Causes the application to become an application which is not
	 * in focus, but still running.
	 */
	public final void minimize()
	{
		SystemManager.getApplicationManager().minimizeApplication(this);
	}


	/**
	 * Causes the application to be lowered in the hierarchy and surrender focus.
	 */
	public final void lower()
	{
		SystemManager.getApplicationManager().lowerApplication(this);
	}


	/**
	 * <p>Completely lower the application from any level in the stack to the
	 * bottom of the stack.</p>
	 */
	public final void lowerFully()
	{
		SystemManager.getApplicationManager().lowerFullyApplication(this);
	}


	/**
	 * <p>Yields focus to the already raised application. Should be called to
	 * signal that the task has completed or aborted.</p>
	 */
	protected final void yieldFocus()
	{
		// Takes effect only when this environment is the one being lowered in a focus change.
		// Otherwise the manager logs and ignores the call, but still signals the current request.
		SystemManager.getApplicationManager().yieldFocus(environment);
	}


	/**
	 * <p>Keeps focus on the application instead of yielding it to the raised application.</p>
	 */
	protected final void noYieldFocus()
	{
		// The raising application gets noGotFocus instead of gotFocus. Like yieldFocus, this is
		// ignored unless this environment is the one being lowered.
		SystemManager.getApplicationManager().keepFocusOnYield(environment);
	}


	/**
	 * Returns boolean value telling whether this application currently has focus.
	 *
	 * @return <code>true</code> if application has focus, <code>false</code> otherwise.
	 */
	public final boolean isInFocus()
	{
		final ApplicationManager manager = SystemManager.getApplicationManager();
		// A null manager, for example after it has unloaded, counts as not in focus rather than
		// throwing.
		return (manager == null) ? false : this.equals(manager.getFocusApplication());
	}


	/**
	 *  Checks whether the application is running.
	 *
	 *  @return true if the application is running
	 */
	public final boolean isActive()
	{
		// Without an environment the application counts as not running.
		return (environment != null) ? environment.isRunning() : false;
	}


	/**
	 *  Changes application active state.
	 *
	 * @param active true to make application active, false otherwise
	 * @param state the application state
	 */
	public final void setActive(boolean active, ApplicationState state)
	{
		if (environment != null) {
			// Silently ignored while there is no environment.
			environment.setState(active, state);
		}
	}


	/**
	 * Informs the application manager that this application is no longer needed
	 * after an invoked feature has been performed.
	 */
	public final void featureInvokedApplicationInactive()
	{
		// Delegates to the manager's onFocusLost; the stack is not changed here.
		SystemManager.getApplicationManager().closeApplication(this);
	}


	/**
	 *  Returns application state.
	 *
	 *  @return the current state of the application
	 */
	public final int getApplicationState()
	{
		// The environment's priority serves as the state value; STATE_NORMAL when there is no
		// environment.
		return (environment != null) ? environment.getPriority() : STATE_NORMAL;
	}


	/**
	 *  Sets application state.
	 *
	 *  @param state the current state of the application
	 */
	public final void setApplicationState(int state)
	{
		if (environment != null) {
			environment.setPriority(state);
		}
	}


	/**
	 *  Returns the current context dependent features as array of {@link AppEvent}.
	 *
	 *  @return the array of context dependent application features
	 */
	public final AppEvent[] getDynamicFeatures()
	{
		// Empty array, never null, when there is no environment, so callers can iterate without a
		// check.
		return (environment != null) ? environment.getItems() : new AppEvent[0];
	}


	/**
	 * Sets the dynamic application features as array of {@link AppEvent}.
	 *
	 *  @param features an array of dynamic features specified by the subclasses.
	 */
	public final void setDynamicFeatures(AppEvent[] features)
	{
		if (environment != null) {
			environment.setItems(features);
		}
	}


	/*
	 * Returns the context dependent feature for the given keypad input or <code>null</code>
	 * if there is none.
	 *
	 *  @return feature coressponding to an keyboard input.
	 */
	public final AppEvent getKeypadFeature(InputMode inputMode)
	{
		return (environment != null) ? environment.getFeature(inputMode) : null;
	}


	/**
	 * Sets the feature for the given keypad input.
	 *
	 *  @param inputMode keypad input
	 *  @param feature feature coressponding to the keyboard input.
	 */
	public final void setKeypadFeature(InputMode inputMode, AppEvent feature)
	{
		if (environment != null) {
			environment.setFeature(inputMode, feature);
		}
	}


	/**
	 * Returns the context dependent feature corresponding to the specified
	 * navigation icon.
	 *
	 *  @param icon navigation icon
	 *  @return feature coressponding to a particular navigation icon
	 */
	public final AppEvent getNavigationFeature(NavigationKey icon)
	{
		return (environment != null) ? environment.getFeatureByIcon(icon) : null;
	}


	/**
	 * Sets the context dependent feature corresponding to the specified
	 * navigation icon.
	 *
	 * @param icon navigation icon
	 * @param feature feature coressponding to a particular navigation icon
	 */
	public final void setNavigationFeature(NavigationKey icon, AppEvent feature)
	{
		if (environment != null) {
			environment.setFeatureByIcon(icon, feature);
		}
	}


	/**
	 *  Returns the status as {@link TextProvider} or <code>null</code>.
	 *
	 *  @return application status text, <code>null</code> if none
	 */
	public final TextProvider getStatus()
	{
		return (environment != null) ? environment.getCurrentScreen() : null;
	}


	/**
	 * Sets the {@link TextProvider} containing the status information of the application.
	 *
	 *  @param status contains a "status" information
	 */
	public final void setStatus(TextProvider status)
	{
		if (environment != null) {
			environment.setCurrentScreen(status);
		}
	}


	/**
	 * Sets the {@link TextProvider} containing the status information of the application
	 * together with a delay.
	 *
	 * @param status contains a "status" information
	 * @param delay the status delay
	 */
	public final void setStatus(TextProvider status, long delay)
	{
		if (environment != null) {
			environment.setScreenDelay(status, delay);
		}
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * <p>Called when an application is going to get the focus.</p>
	 */
	protected final void gettingFocus(ApplicationEnvironment env)
	{
		if (AppLog.isLoggable(LogLevel.INFO)) {
			// final, so subclasses cannot hook this step; it only logs.
			AppLog.logger.info(getClass().getName(), "?", "gettingFocus");
		}
	}


	/**
	 * Called when the application got focus.
	 *
	 * @param env a reference to this application environment
	 */
	protected void gotFocus(ApplicationEnvironment env)
	{
		if (AppLog.isLoggable(LogLevel.INFO)) {
			AppLog.logger.info(getClass().getName(), "?", "gotFocus");
		}
	}


	/**
	 * Called when the application loses focus. By default the focus is yielded.
	 *
	 * @param env a reference to this application environment
	 * @param priority the request type of the focus change
	 */
	protected void lostFocus(ApplicationEnvironment env, int priority)
	{
		if (AppLog.isLoggable(LogLevel.INFO)) {
			AppLog.logger.info(getClass().getName(), "?", "lostFocus");
		}
		// This is the default handover. Without this call, or an explicit noYieldFocus, the
		// raising application never receives gotFocus and the change stays pending. Subclasses
		// that override this should call one of the two.
		yieldFocus();
	}


	/**
	 * Called when the application was going to get focus but did not get it.
	 *
	 * @param env a reference to this application environment
	 */
	protected void noGotFocus(ApplicationEnvironment env)
	{
		if (AppLog.isLoggable(LogLevel.INFO)) {
			AppLog.logger.info(getClass().getName(), "?", "noGotFocus");
		}
	}


	/**
	 * Called when application was minimized.
	 *
	 * @param env a reference to this application environment
	 */
	protected void minimized(ApplicationEnvironment env)
	{
		if (AppLog.isLoggable(LogLevel.INFO)) {
			AppLog.logger.info(getClass().getName(), "?", "minimized");
		}
	}


	/**
	 * Called when a feature supported by this application is invoked.
	 *
	 * @param f the feature that was invoked.
	 * @param type the request type
	 */
	protected void featureInvoked(AppEvent f, int type)
	{
		if (AppLog.isLoggable(LogLevel.INFO)) {
			// f must be non-null when INFO logging is on, because its label is read.
			AppLog.logger.info(getClass().getName(), "?", "featureInvoked ( " + f.getLabel() + " )");
		}
	}


	/**
	 * Handles a queued event. Does nothing by default.
	 *
	 * @param event the received event
	 */
	public void onEvent(QueueEvent event)
	{
	}


	/**
	 * Does nothing by default.
	 */
	@Override
	public void selectedInfo()
	{
	}


	/**
	 * Reads the application id parameter after the module has been preloaded.
	 *
	 * @return <code>true</code> when initialzation succeeds, <code>false</code> otherwise
	 */
	@Override
	protected boolean onPreload()
	{
		// The id is read only when the base preload succeeds; the base result is returned
		// unchanged.
		boolean rc = super.onPreload();
		if (rc) {
			try {
				// A parameter of another property type throws ClassCastException, which is caught
				// below.
				final IntegerProperty property = (IntegerProperty)getParameter(APP_ID_PROPERTY);

				if(property != null) {
					// Any integer is accepted, including values outside
					// APP_ID_LOCAL_FIRST..APP_ID_LOCAL_LAST.
					appId = property.getValue();
				}
			}
			catch(ClassCastException ex) {
				// ignore, if application id was defined incorrectly;
				// in this case appId stays APP_ID_UNDEFINED
			}
		}
		return rc;
	}


	/**
	 * Called at the end of {@link #onLoad()}; can be redefined in a subclass.
	 *
	 * @return <code>true</code> by default
	 */
	protected boolean shouldLoad()
	{
		return true;
	}


	/**
	 * Creates the application environment, registers with the help manager
	 * and attaches to the idle phone resource.
	 * @return result of {@link #shouldLoad()}
	 */
	@Override
	protected final boolean onLoad()
	{
		// Both listeners are registered with this module's queue, and the returned sinks are
		// handed to the manager. The manager appends the new environment to its list, so a newly
		// loaded application starts at the bottom of the stack.
		SystemManager.getApplicationManager().createEnvironment(
										this,
										(FocusListener)getQueueManager().createMessageQueue(createListener(FocusListener.FAMILY), FocusListener.FAMILY),
										(WindowListener)getQueueManager().createMessageQueue(createListener(WindowListener.FAMILY), WindowListener.FAMILY)
										);


		// Initialize the help service
		final cip.help.HelpManager hmgr = SystemManager.getHelpManager();

		if (hmgr != null) {
			hmgr.register(this);
			// Looked up only when a help manager exists; otherwise helpService stays null.
			helpService =  (cip.help.HelpService)SystemManager.getRegisteredInterface(cip.help.HelpService.class).getInterface(cip.help.HelpService.class);
		}
		// Attaches this module to the resource the manager registers under this name in its
		// onPreload. The returned handle is used by onUnload and setIdlePhoneActive.
		idlePhone = SystemManager.getService("application.idlephone").reserve(this, 15);
		// Consulted last, after all registrations; a false result does not undo them.
		return shouldLoad();
	}


	/**
	 * Called when UI subsystem shutdown is pending.
	 */
	@Override
	protected final void onUnload()
	{
		// Undoes onLoad: idle phone first, then help, then release.
		idlePhone.detach();
		// Shutdown the help service
		final cip.help.HelpManager hmgr = SystemManager.getHelpManager();

		if (hmgr != null) {
			hmgr.unregister(this);
		}
		// cleanup calls release(); subclasses that override it should keep the super call.
		cleanup();
	}


	/**
	 * Create application listeners whose exact type is not known so far.
	 *
	 * @param cf the component family that identifies a listener.
	 *
	 * @return queue listener of the requested component family, or <code>null</code>
	 */
	public MessageSink createListener(ComponentFamily cf)
	{
		MessageSink l = null;

		// Create system event listeners: focus forwarder supports them
		if (cf.equals(FocusListener.FAMILY)) {
			// Both sinks share the single FocusForwarder.
			l = new FocusEventSink(listener);
		} else if (cf.equals(WindowListener.FAMILY)) {
			l = new FeatureEventSink(listener);
		}
		// null for any other family. onLoad casts the registered sinks, so an override must still
		// return sinks for these two families.
		return l;
	}


	/**
	 * Called on unload; releases the module.
	 */
	protected void cleanup()
	{
		finishUnload();
	}


	/******************************************************************
	 * Implements <code>ReservableResourceListener</code> for idle phone monitor
	 ********************************************************************/	

	@Override
	public void onGranted(Reservation instance, ReservableResource resource)
	{
	}


	/**
	 * Does nothing by default.
	 */

	public void onChanged(Reservation instance, ReservableResource resource)
	{
	}


	/**
	 * Does nothing by default.
	 */

	@Override
	public void onReleased(Reservation instance, ReservableResource resource)
	{
	}


	/**
	 * Removes the timer entry by default.
	 */

	@Override
	public void onPreempted(Reservation instance, ReservableResource newValue, boolean autoYielded)
	{
		// Default on yield: the entry is removed, so this application no longer holds the
		// resource.
		instance.remove();
	}


	public void setIdlePhoneActive(boolean isActive)
	{
		// Needs onLoad to have run; idlePhone is null before that.
		idlePhone.setMarked(isActive);
	}

	////////////////////////////////////////////////////////////////////////////
	// Domain model of this application

	/**
	 * Returns application domain model.
	 */
	protected abstract Object createModel();


	/**
	 * Application type.
	 * @return the application type
	 */
	public abstract int getAppType();


	public int getPriority(){
	    return 0;
    }
}
