package app;

import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.logger.LogLevel;
import midp.midletsuite.MidletInstaller;
import midp.midletsuite.MidletSuite;
import cip.midp.rms.SuiteId;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.XmlProperty;
import cip.push.PushChannel;
import cip.push.PushUriHandler;
import cip.push.PushRequest;
import cip.push.UriListener;
import cip.push.UriRegistry;
import cip.push.UriSink;
import cip.service.ResourceUri;
import cip.service.ServiceUrl;
import cip.sys.ComponentHandle;
import cip.sys.ConfigSubsystem;
import cip.sys.ListenerRegistry;
import cip.sys.ModuleStateListener;
import cip.sys.ReservableResource;
import cip.sys.SystemManager;
import cip.sys.SystemModule;
import cip.xsi.XsiApplication;

import java.util.Iterator;
import java.util.Vector;

/**
 * <p><code>SystemModule</code> which encapsulates methods that must be implemented by the 
 * system hierarchical application manager responsible for focus changes and 
 * forwarding events into the focused application.</p>
 *
 * @see app.ApplicationEnvironment
 */
public abstract class ApplicationManager 
extends SystemModule 
implements ActivityStateListener, ComponentHandle, PushUriHandler, ModuleStateListener {

	/**
	 * The list of running applications. Each application 
	 * has its application environment.
	 */
	private final Vector applications = new Vector();


	/**
	 * The handle to change application focus.
	 */
	private FocusHandler focusHandler = null;

	/**
	 * The reference to the in focus application environment.
	 *
	 * @see #getFocusEnvironment
	 */
	ApplicationEnvironment focusEnvironment = null;


	/**
	 * The environment that is being lowered during a focus change.
	 */
	private ApplicationEnvironment loweringEnvironment = null;


	/**
	 * The environment that is being raised during a focus change.
	 */
	ApplicationEnvironment raisingEnvironment = null;

	/**
	 * The object to lock.
	 */
	private final Object lock = new Object();
	
	/**
	 * The system state property.
	 */
	IntegerProperty systemState;
	
	/**
	 * Registered in onPreload as "application.idlephone"; applications attach to it by that name
	 * in their onLoad.
	 */
	private ReservableResource idlePhoneMonitor;

	// Value of the system state property
	int currentSystemState;
	
	private UriListener uriQueue;

	/**
	 * Push channel for "App:" URIs
	 */
	private PushChannel appUriHandler;
	
	private ListenerRegistry listenerRegistry;

	/**
	 * Registered activity listener
	 */
	private BaseSink systemStateListener;
	
	/**
	 * Starts at construction, so getActivityTime returns a time even before the first activity
	 * event.
	 */
	private long lastActivityTime = System.currentTimeMillis();
	private PushChannel applicationUriHandler;
	
	

	/**
	 * Application manager never uses simple queue.
	 *
	 * @return always false
	 */
	@Override
	protected boolean usesSimpleQueue()
	{
		return false;
	}


	/**
	 * Application manager never uses persistent queue.
	 *
	 * @return always false
	 */
	@Override
	protected boolean usesPersistentQueue()
	{
		return false;
	}


	/**
	 * Returns maximum number of events to be processed by application
	 * manager at startup/shutdown stage.
	 *
	 * @return <code>int</code> length of the application manager queue
	 */
	@Override
	protected int getSystemQueueSize()
	{
		return AppConstants.SYSTEM_QUEUE_SIZE;
	}


	/**
	 * Returns maximum number of events to be processed by application
	 * manager at after normal startup/before shutdown stage.
	 *
	 * @return <code>int</code> length of the application manager queue
	 */
	@Override
	protected int getQueueSize()
	{
		// Queue length after startup; the startup and shutdown length is
		// AppConstants.SYSTEM_QUEUE_SIZE.
		return 9;
	}


	/**
	 * Set subsystem wide application manager reference.
	 *
	 * @return <code>true</code> when initialzation succeeds, <code>false</code> otherwise
	 */
	@Override
	protected boolean onPreload()
	{
		boolean rc = super.onPreload();
		if (rc) {
			// Set the system instance
			SystemManager.setApplicationManager(this);

			// Created after the manager is published system-wide. Posted focus requests go through
			// it, and it is shut down in onUnload.
			focusHandler = new FocusHandler(this);
			
			AppLog.registry.register(AppLog.channel, AppLog.defaultLevel);
		}
		// Runs whether or not super.onPreload succeeded. The resource starts disabled and is
		// enabled in onLoad.
		idlePhoneMonitor = new ReservableResource("application.idlephone", false);
        SystemManager.registerService(idlePhoneMonitor);			
		return rc;
	}

	/**
	 * Initialize Application manager
	 *
	 * @return <code>true</code> when initialization succeeds, <code>false</code> otherwise
	 */
	@Override
	protected boolean onLoad()
	{		
		idlePhoneMonitor.setEnabled(true);
		try{
			// On PropertyException no listener is added and currentSystemState keeps its value.
			// changeFocus then treats the state as not 3.
			systemState = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.system.systemstate");
			currentSystemState =  systemState.getValue();
			systemState.addListener(systemStatePropertyListener);
			
		} catch (PropertyException pe) {
			if (AppLog.isLoggable(LogLevel.DEBUG)) {
				AppLog.logger.exception(pe);
			}
		} 
		
		// Both push channels below share this one queue-registered sink.
		uriQueue = (UriListener)getQueueManager().createMessageQueue(new UriSink(this), UriListener.FAMILY);

		// Create push channels for the "App:" and "Application:" URIs
		appUriHandler = new PushChannel(uriQueue, "App:");

		applicationUriHandler = new PushChannel(uriQueue, "Application:");

		listenerRegistry = (ListenerRegistry)SystemManager.getRegisteredInterface(ActivityService.class).getInterface(ListenerRegistry.class);

		// Create activity listener and register it
		systemStateListener = (BaseSink)getQueueManager().createMessageQueue(new ActivityForwarder(this), ActivityStateListener.FAMILY);
		// Registered with the registry after the queue registration; onUnload undoes the two steps
		// in reverse order.
		listenerRegistry.addListener(systemStateListener, ActivityStateListener.class);
		return true;
	}


	/**
	 * Release instrument.
	 */
	@Override
	protected void onUnload()
	{
		SystemManager.unregisterService(idlePhoneMonitor);
		if (systemState != null) {
			systemState.removeListener(systemStatePropertyListener);
		}
		// Channels are closed before their shared queue is unregistered.
		appUriHandler.close();
		applicationUriHandler.close();
		// Release uri queue
		getQueueManager().destroyQueue((cip.sys.MessageSource)uriQueue);

		listenerRegistry.removeListener(systemStateListener, ActivityStateListener.class);
		/*
		 * Remove the activity listener and then release it.
		 */
		getQueueManager().destroyQueue((cip.sys.MessageSource)systemStateListener);

		AppLog.registry.unregister(AppLog.channel);
		// After this, Application.isInFocus returns false instead of throwing.
		SystemManager.setApplicationManager((ApplicationManager)null);

		focusHandler.shutDown();
		super.onUnload();
	}

	// Event handlers for low-level listener
	/**
	 * Is called during the preloading of the module.
	 *
	 * @param source instance of the module being preloaded
	 */
	@Override
	public void onPreloading(SystemModule source)
	{
		// ignore
	}

	/**
	 * Is called during loading of the module.
	 *
	 * @param source instance of the module being loaded
	 */
	@Override
	public void onLoading(SystemModule source)
	{
		// ignore
	}


	/**
	 * Notifies module starts processing its incoming flow of events.
	 * @param source - module that has been loaded
	 */
	@Override
	public void onLoaded(SystemModule source)
	{
		// ignore
	}


	/**
	 * Is called during unloading of the module.
	 *
	 * @param source instance of the module being unloaded
	 */
	@Override
	public void onUnloading(SystemModule source)
	{
		// ignore
	}


	/**
	 * Is called when the module completed unloading. Unregisters dead
	 * application and obtains the new focus application.
	 * @param source instance of module being unloaded
	 */
	@Override
	public void onUnloaded(SystemModule source)
	{
		synchronized (getLock()) {
			final ApplicationEnvironment env = ((Application)source).getEnvironment();
			applications.removeElement(env);

			// in case the application that got the focus unloads, make sure
			// focus is re-acquired!
			if (env == focusEnvironment) {
				// The new top, or null when the list is now empty.
				ApplicationEnvironment focus = applications.isEmpty() ? null : (ApplicationEnvironment)applications.firstElement();
				// Cleared so that the posted change records a null lowering environment.
				// switchFocus then yields at once, and the unloaded application is never waited
				// on.
				loweringEnvironment = null;
				changeFocus(null, focus, Application.DEMAND_FOCUS, ApplicationAction.NONE);
			}
			// Released only after it has been removed from the list.
			env.releaseApplication();
		}
	}

	// public API
	/**
	 * Raise application.
	 *
	 * @param app app to raise
	 * @param force true to raise regardless of the position in the hierarchy,
	 * otherwise only when the application is directly below the top
	 * @param appType the type of requeted application
	 *			{@link Application#DEMAND_FOCUS} or {@link Application#REQUEST_FOCUS}
	 */
	public void raiseApplication(Application app, boolean force, int appType)
	{
		final ApplicationEnvironment env = app.getEnvironment();

		synchronized (getLock()) {
			// Clears the mark set by minimizeApplication on every raise call, even when no focus
			// change follows.
			env.setActive(false);
			int index = applications.indexOf(env);

			// Index 0 with no focus holder means the top of the stack never got focus, for example
			// at first start. It is raised with no old environment.
			if (index == 0 && focusEnvironment == null)	{
				changeFocus(null, env, appType, ApplicationAction.RAISE);
			}
			else {
				if (index > 0) {
					// With force false, index2 is 0 only when index is 1, that is, directly below
					// the top. For example, index 3 gives 2 and nothing happens. Index 0 while
					// some environment has focus, or -1, is ignored. The list is not reordered
					// here; yieldFocus moves the raised one to the top.
					int index2 = force ? 0 : index-1;
					if (index2 == 0) {
						changeFocus(focusEnvironment, env, appType, ApplicationAction.RAISE);
					}					
				}
			}
		}
	}


	/**
	 * The application is moved lower in the stack. In the case where the
	 * application is already at the lowest level of the hierarchy, calling this
	 * method will have no effect on the application hierarchy.
	 *
	 * @param app to be lowered, if possible
	 */
	public void lowerApplication(Application app)
	{
		final ApplicationEnvironment env = app.getEnvironment();
		synchronized (getLock()) {
			int index = applications.indexOf(env);
			int last = applications.size() - 1;
			// Skips unregistered environments (-1) and the last element, which is already at the
			// bottom.
			if ((index > -1) && (index < last)) {
				/*
				 * Insert before the first environment that is not running or
				 * is marked active, and is not the raising environment;
				 * otherwise insert at the end.
				 */
				applications.removeElementAt(index);
				// This is the last index after removal. The loop below never looks at that last
				// element.
				int newIndex = applications.size() - 1;
				boolean itemFound = false;

				for (int i = 0; i < newIndex; i++) {
					final ApplicationEnvironment e = (ApplicationEnvironment)applications.elementAt(i);
					// The scan stops at the first environment that is not running or is marked
					// active (minimizeApplication sets that mark). The lowered one is placed just
					// above it, so it is never parked below such an entry. The raising environment
					// never stops the scan.
					if (((e.isRunning() == false) || e.isActive()) && (e != raisingEnvironment)) {
						newIndex = i;
						itemFound = true;
						break;
					}
				}

				// Example: stack A,B,C,D with C not running, lowering A. After removal it is
				// B,C,D, the scan stops at C (index 1), and the result is B,A,C,D. If no element
				// matches, the lowered environment is appended at the end.
				if (itemFound)
					applications.insertElementAt(env, newIndex);
				else
					applications.insertElementAt(env, newIndex + 1);

				// Only lowering the top application changes focus, and the new top receives it.
				if (index == 0) {
					changeFocus(
						env,
						(ApplicationEnvironment)applications.elementAt(0),
						Application.DEMAND_FOCUS,
						ApplicationAction.LOWER
					);
				}
			}
		}
	}


	/**
	 * <p>Completely lower the application from any level in the stack to 
	 * the bottom of the stack. Nothing happens if the application already
	 * is at the bottom.</p>
	 *
	 * @param app to be lowered, if possible
	 */
	public void lowerFullyApplication(Application app)
	{
		final ApplicationEnvironment env = app.getEnvironment();

		synchronized (getLock()) {
			int index = applications.indexOf(env);
			int last = applications.size() - 1;
			if ((index > -1) && (index < last)) {
				applications.removeElementAt(index);
				// last is the old last index, which equals the size after removal, so this
				// appends.
				applications.insertElementAt(env, last);
				if (index == 0) {
					changeFocus(
						env,
						(ApplicationEnvironment)applications.elementAt(0),
						Application.DEMAND_FOCUS,
						ApplicationAction.LOWER_FULLY
					);
				}
			}
		}
	}


	/**
	 * <p>Lowers the application fully and, if not yet done, marks it
	 * and notifies it that it was minimized.</p>
	 */
	public void minimizeApplication(Application app)
	{
		final ApplicationEnvironment env = app.getEnvironment();

		synchronized (getLock()) {
			// Reentrant: lowerFullyApplication takes the same lock.
			lowerFullyApplication(app);
			// The mark stays set until a raise clears it, so minimized() is delivered once per
			// minimize.
			if (env.isActive() == false) {
				env.setActive(true);
				env.getEnvironment().minimized(env);
			}
		}
	}


	/**
	 * Returns an object to use for synchronization of the operations with
	 * applications.
	 *
	 * @return object that is used as a synchronization point for all applications
	 */
	protected final Object getLock()
	{
		return lock;
	}


	/**
	 * Called when an application yields focus. If the yielding environment
	 * is the lowering one, the raising environment gets the focus.
	 *
	 * @param env the yielding environment
	 */
	void yieldFocus(final ApplicationEnvironment env)
	{
		// The new focus holder is told outside the lock: an application on the yielding one's
		// thread hears it at once, and may wait there on a thread that raises.
		ApplicationEnvironment gained = null;
		ApplicationEnvironment lost = null;
		synchronized (getLock()) {
			// Only the environment that is being lowered can complete a handover. Yields from any
			// other environment are logged and ignored.
			if (env == loweringEnvironment) {
				// A lower hands the focus to the top as the lowered one yields: the top when it was
				// asked for may have been lowered since (the services closed by a changed userId
				// right after the directories over them), and raising it would make it active again.
				final ApplicationRequest lowering = focusHandler.getCurrentRequest();
				if (lowering != null && (lowering.getAction().equals(ApplicationAction.LOWER) || lowering.getAction().equals(ApplicationAction.LOWER_FULLY))) {
					raisingEnvironment = (ApplicationEnvironment)applications.firstElement();
				}
				final int index = applications.indexOf(raisingEnvironment);
				if (index > 0) {
					// The raising environment moves to the top of the stack only here, once the
					// old one has yielded. Index 0 needs no move, and -1 (not registered) is left
					// alone.
					applications.removeElementAt (index);
					applications.insertElementAt (raisingEnvironment, 0);
				}
				if (raisingEnvironment != null) {
					focusEnvironment = raisingEnvironment;
					if (AppLog.isLoggable(LogLevel.INFO)) {
						final String info = "[yield]: focus changing from " + loweringEnvironment + " to "
										+ raisingEnvironment;
						AppLog.logger.info(getClass().getName(), "?", info);
					}
					gained = raisingEnvironment;
					lost = loweringEnvironment;
				} else {
					if (AppLog.isLoggable(LogLevel.INFO)) {
						AppLog.logger.info(getClass().getName(), "?", "[yield]: ignored - no application is being raised");
					}
				}
				loweringEnvironment = null;
			} else  {
				if (AppLog.isLoggable(LogLevel.INFO)) {
					AppLog.logger.info(getClass().getName(), "?", "ignoring yield from " + env + " because it does not have focus");
				}
			}
		}
		if (gained != null) {
			gained.getEnvironment().gotFocus(gained);
			onFocusSwitch(lost, gained);
		}
		// The current request's result is signalled in every case, including ignored yields.
		final ApplicationRequest request = focusHandler.getCurrentRequest();
		if (request != null && request.getResult() != null) {
			request.getResult().signal();
		}
	}


	/**
	 * Called when an application keeps the focus instead of yielding it.
	 * The raising environment is notified that it did not get the focus.
	 *
	 * @param env reference to this application environment
	 */
	void keepFocusOnYield(final ApplicationEnvironment env)
	{
		synchronized (getLock()) {
			if (env == loweringEnvironment) {
				if (raisingEnvironment != null) {
					if (AppLog.isLoggable(LogLevel.INFO)) {
						AppLog.logger.info(getClass().getName(), "?", "[yield]: focus not changing, keeping " + loweringEnvironment);
					}
					raisingEnvironment.getEnvironment().noGotFocus(raisingEnvironment);
					// Cleared so that a later yield cannot hand focus to this environment.
					raisingEnvironment = null;
				} else {
					if (AppLog.isLoggable(LogLevel.INFO)) {
						AppLog.logger.info(getClass().getName(), "?", "[yield]: ignored - no application is being raised");
					}
				}
				loweringEnvironment = null;
			}
			else {
				if (AppLog.isLoggable(LogLevel.INFO)) {
					AppLog.logger.info(getClass().getName(), "?", "ignoring yield from " + env + " because it does not have focus");
				}
			}

			final ApplicationRequest request = focusHandler.getCurrentRequest();
			if (request != null && request.getResult() != null) {
				request.getResult().signal();
			}

			// Runs after the decision to keep focus and may lower the top application.
			checkFocusState();
		}
	}


	private void checkFocusState()
	{
		// Set when any environment in the list reports isRunning.
		boolean foundAppThatIsActive = false;
		for (int i=0; i<applications.size(); i++) {
			final ApplicationEnvironment env = (ApplicationEnvironment)applications.get(i);
			if (null != env) {
				if (env.isRunning()) {
					foundAppThatIsActive = true;
				}
			}
		}

		ApplicationEnvironment topEnvironment = (ApplicationEnvironment)applications.get(0);

		if (null != topEnvironment && topEnvironment.isRunning() == false && foundAppThatIsActive == true) {
			// Focus error case: the application at the top of the stack is not running
			// but some application in the stack is; lowering the top application
			// restores a normal state
			AppLog.logger.info(getClass().getName(), "?", "=======FOCUS ERROR CASE=============");
			topEnvironment.getApplication().lower();
		}
		else {
			AppLog.logger.info(getClass().getName(), "?", "=======FOCUS NORMAL CASE=============");
		}
	}


	/**
	 * Closes the application by notifying that its environment lost the focus.
	 *
	 * @param app the application
	 */
	public void closeApplication(Application app)
	{
		// Delegates to the concrete manager; neither the list nor focusEnvironment is changed
		// here.
		onFocusLost(app.getEnvironment());
	}


	/**
	 * Requests a focus change from the old to the current environment. Unless
	 * the system state is 3, only the raising environment is recorded; otherwise
	 * a request is posted to the focus handler.
	 *
	 * @param old the environment losing focus
	 * @param current the environment getting focus
	 * @param appType the request type
	 * @param appAction the action that caused the change
	 */
	final void changeFocus(ApplicationEnvironment old, ApplicationEnvironment current, int appType, ApplicationAction appAction)
	{
		ApplicationRequest cur = null;
		// Only system state 3 posts a request to the focus handler. In any other state only
		// raisingEnvironment is recorded, and no listener is called.
		if (currentSystemState != 3){
		  raisingEnvironment = current;
		}else if(currentSystemState==3) {
		  cur = new ApplicationRequest(this, old, current, appType, appAction);
		  focusHandler.post(cur);
		}
	}


	/**
	 * The actual focus switch does occur here, it's called from
	 * the focus handler.
	 *
	 * @param old the reference to this application environment
	 * @param current the reference to the environment beeing focused currently
	 */
	final void switchFocus(ApplicationEnvironment old, ApplicationEnvironment current, int appType, ApplicationAction appAction)
	{
		synchronized (getLock()) {
			// A posted request may be stale by the time it runs, because focus may already have
			// moved away from old.
			if (focusEnvironment != old) {
				if (AppLog.isLoggable(LogLevel.INFO)) {
					AppLog.logger.info(
						getClass().getName(),
						"?",
						"Old Environment:" + old + " is not same as InFocusEnvironment:" + focusEnvironment
					);
				}
				// A stale lower request is dropped, since the application it meant to lower no
				// longer holds focus.
				if (appAction.equals(ApplicationAction.LOWER) || appAction.equals(ApplicationAction.LOWER_FULLY)) {
					if (AppLog.isLoggable(LogLevel.INFO)) {
						AppLog.logger.info(getClass().getName(), "?", "Nothing to Do for Lower/LowerFully action");
					}
					return;
				}
				// For a stale raise, the actual focus holder is told first that it is losing
				// focus.
				if (focusEnvironment != current) {
					final FocusListener focusListener = focusEnvironment.getEnvironment();
					focusHandler.getCurrentRequest().createResult();
					focusListener.lostFocus(focusEnvironment, appType);
					if (AppLog.isLoggable(LogLevel.INFO)) {
						AppLog.logger.info(getClass().getName(), "?", "InfocusEnvironment " + focusEnvironment + " lost Focus");
					}
				}
			}

			// If the target already holds focus there is nothing to do. The exception is a raise
			// of the focus holder itself, which carries on.
			if (focusEnvironment == current) {
				if (focusEnvironment != old) {
					if (AppLog.isLoggable(LogLevel.INFO)) {
						AppLog.logger.info(getClass().getName(), "?", "InfocusEnvironment " + focusEnvironment + " already has focus. Nothing to do.");
					}
					return;
				} else {
					if (AppLog.isLoggable(LogLevel.INFO)) {
						AppLog.logger.info(getClass().getName(), "?", "InfocusEnvironment " + focusEnvironment + " is same as the lowering and raising environment");
					}
				}
			}

			// If loweringEnvironment is not null, do not replace it!
			if (loweringEnvironment == null) {
				// Only the first lowering environment of overlapping changes is kept. yieldFocus
				// accepts yields only from that one, so its pending yield still completes the
				// handover.
				loweringEnvironment = old;
				if (AppLog.isLoggable(LogLevel.INFO)) {
					AppLog.logger.info(getClass().getName(), "?", "[nse]: new lowering environment: " + loweringEnvironment);
				}
			} else {
				if (AppLog.isLoggable(LogLevel.INFO)) {
					AppLog.logger.info(getClass().getName(), "?", "[nse]: existing lowering environment preserved: " + loweringEnvironment);
				}
			}


			raisingEnvironment = current;

			if (current != null) {   // new application may request no focus.
				current.getEnvironment().gettingFocus(current);
			}

			if (old != null) {  // old environment may be null when started.
				final FocusListener focusListener = old.getEnvironment();
				focusHandler.getCurrentRequest().createResult();
				focusListener.lostFocus(old, appType);
			} else {
				// With no old environment there is nobody to yield, so the yield is done here with
				// null. That matches the null loweringEnvironment recorded above, so the raising
				// environment gets gotFocus at once.
				yieldFocus((ApplicationEnvironment)null);
			}
		}
	}

	/**
	 * Returns array of all application environments.
	 *
	 * @return array of all environments registered with this manager
	 */
	ApplicationEnvironment[] getEnvironments()
	{
		final ApplicationEnvironment envs[];
		synchronized (getLock()) {
			envs = new ApplicationEnvironment[applications.size()];
			// Copied under the lock so callers can iterate without holding it.
			applications.copyInto(envs);
		}
		return envs;
	}


	/**
	 * Returns array of all applications.
	 *
	 * @return array of all applications registered with this manager
	 */
	public Application[] getApplications()
	{
		final ApplicationEnvironment[] envs = getEnvironments();
		final int length = envs.length;
		final Application[] result = new Application[length];
		for (int i = 0; i < length; i++) {
			result[i] = envs[i].getApplication();
		}
		return result;
	}


	/**
	 * Returns application currently in focus.
	 *
	 * @return application reference if any in focus, <code>null</code> otherwise
	 */
	public final Application getFocusApplication()
	{
		final ApplicationEnvironment env = getFocusEnvironment();
		return (env != null) ? env.getApplication() : null;
	}
	
	public final Application getRaisedApplication(){
	    Application app = null;
       // The pending raise target, or null when there is none.
       final ApplicationEnvironment env = raisingEnvironment;
       if(env != null){
	        app = env.getApplication();		
		}
		return app;
	}

	/**
	 * Returns application environment currently in focus.
	 *
	 * @return application environment if any in focus, <code>null</code> otherwise
	 */
	protected final ApplicationEnvironment getFocusEnvironment()
	{
		return focusEnvironment;
	}


	/**
	 * Creates application environment and registers it.
	 *
	 * @param app the application itself
	 * @param focusListener focus listener to associate with application
	 * @param windowListener window listener to associate with application
	 * @return application environment
	 */
	ApplicationEnvironment createEnvironment(
		Application app, FocusListener focusListener, WindowListener windowListener
	)
	{
		final ApplicationEnvironment env = buildEnvironment(app, focusListener, windowListener);
		synchronized (getLock()) {
			app.addListener(this);
			// New environments go to the bottom of the stack; focus is not changed here.
			applications.addElement(env);
		}
		return env;
	}


	/**
	 * Creates application environment within a specific application manager.
	 *
	 * @param app the application itself
	 * @param focusListener focus listener to associate with application
	 * @param windowListener window listener to associate with application
	 * @return application environment
	 */
	protected abstract ApplicationEnvironment buildEnvironment(
		Application app, FocusListener focusListener, WindowListener windowListener
	);


	/**
	 * This method is called when the focus has switched.
	 *
	 * @param old lowered application environment (the old current application)
	 * @param current raised application environment (the new current application)
	 */
	protected abstract void onFocusSwitch(ApplicationEnvironment old, ApplicationEnvironment current);


	/**
	 * This method is called when an application is closed.
	 *
	 * @param env the environment of the application
	 */
	protected abstract void onFocusLost(ApplicationEnvironment env);


	/**
	 * Returns configured toplevel feature objects.
	 *
	 * @return array of top level feature objects
	 */
	public abstract ConfigSubsystem[] getFeatures();


	/**
	 * Returns the configured toplevel feature objects (the soft key handlers).
	 *
	 * @return array of top level feature objects
	 */
	public ConfigSubsystem[] getConfigSubsystems()
	{
		return getFeatures();
	}


	public ConfigSubsystem[] getSubsystems()
	{
		return getFeatures();
	}


	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	/**
	 * <p>URI push listener method.</p>
	 *  
	 * @param uri the URI fired
	 * @param flags optional flags assigned to the URI
	 * @param request contains a fired URI and optional status info 
	 */
	@Override
	public void handleUriWithCode(String uri, int flags, PushRequest request)
	{
		handleUri(uri, request);
	}


	/**
	 * Handle URI
	 *
	 * @param uri the URI fired
	 * @param request for push requests it contains a fired URI and optional status info
	 */
	@Override
	public void handleUri(String uri, PushRequest request)
	{
		// Prefixes are matched case-sensitively. A URI with neither prefix adds no item to the
		// request.
		if (uri.startsWith("Application:")) {
			XmlServicesObject services = (XmlServicesObject)
				((XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices")).getParsedItem();

			if (services == null) {
				request.addItem(uri, "No Configued Services", 6);
				return;
			}

			String pref = matchUrlService(uri, services);

			// A configured URL service is tried before a vendor match. The match is registered
			// with its prefix in front, for example "ContextServices:" + uri.
			if (! pref.equals("")) {
				UriRegistry.registerDefault(pref + uri);
				request.addItem(uri, "Success", 0);
				return;
			}

			pref = matchVendorService(uri, services);
			if (! pref.equals("")) {
				UriRegistry.registerDefault(pref + uri);
				request.addItem(uri, "Success", 0);
				return;
			}

			request.addItem(uri, "Application cannot be launched", 1);

		} else if (uri.startsWith("App:")) {
			AppUri appUri = new AppUri(uri);
			if (! appUri.isValid()) {
				if (AppLog.isLoggable(LogLevel.WARN)) {
					AppLog.logger.warn(getClass().getName(),"?","ApplicationManager::uriFired--(AppUri INVALID--" + uri + ")\n");
				}
				request.addItem(uri, appUri.getResponseData(), appUri.getResponseCode());
				return;
			}
			else {

				
				// An App: operation not listed here passes validation but runs no dispatcher; the
				// AppUri's own response is returned.
				if (uri.startsWith("App:RequestFocus:")) {
					dispatchRequestFocus(appUri);
				}
				else if (uri.startsWith("App:ReleaseFocus:")) {
					dispatchReleaseFocus(appUri);
				}
				else if (uri.startsWith("App:Minimize:")) {
					dispatchMinimize(appUri);
				}
				else if (uri.startsWith("App:Close:")) {
					dispatchClose(appUri);
				}				
				
				// A failed response is logged and still added to the request.
				if (! appUri.isSuccess() && AppLog.isLoggable(LogLevel.WARN)) {
					AppLog.logger.warn(getClass().getName(), "?",
							"ApplicationManager::uriFired--(AppUri Response NOT SUCCESS--(" + uri + ",responseCode:" + appUri.getResponseCode() +",responseData:"+ appUri.getResponseData() + "))\n");
				}
				request.addItem(uri, appUri.getResponseData(), appUri.getResponseCode());
			}
		}
	}
	
	private final String matchUrlService(String uri, XmlServicesObject services)
	{
		String pref = "";
		Iterator iter = services.getServiceIter();
		while(iter.hasNext()) {
			XmlServiceObject service = (XmlServiceObject) iter.next();
			// Category "0" entries must match the whole URI. Service types "0", "1" and "2" select
			// a prefix; any other type leaves pref empty and the scan goes on.
			if (service.getCategory().equals("0") && uri.equals(service.getUrl())) {
				if (service.getServiceType().equals("1")) {
					pref = "ContextDirectories:";
				}
				else if (service.getServiceType().equals("0")) {
					pref = "ContextServices:";
				}
				else if (service.getServiceType().equals("2")) {
					pref = "ContextMessages:";
				}
			}

			if (! pref.equals("")) {
				break;
			}
		}
		return pref;
	}

	private final String matchVendorService(String uri, XmlServicesObject services)
	{
		String pref = "";
		ResourceUri resUri = (ResourceUri) ServiceUrl.create(uri);
		Iterator iter = services.getServiceIter();
		while(iter.hasNext()) {
			XmlServiceObject service = (XmlServiceObject) iter.next();
			// Category "1" entries compare vendor with the URI category and the service name with
			// the URI name. All four values must be non-null.
			if (service.getCategory().equals("1")) {
				String cat = resUri.getCategory();
				String name = resUri.getName();
				String vendor = service.getVendor();
				String serviceName = service.getName();
				if (vendor != null && cat != null && serviceName != null && name != null) {
					if (vendor.equals(cat) && serviceName.equals(name)) {
						if (service.getServiceType().equals("1")) {
							pref = "ContextDirectories:";
						}
						else if (service.getServiceType().equals("0")) {
							pref = "ContextServices:";
						}
						else if (service.getServiceType().equals("2")) {
							pref = "ContextMessages:";
						}
					}
				}
			}

			if (! pref.equals("")) {
				break;
			}
		}

		/* check if MIDlet by this name and vendor is already installed. This check is required only when <code>pref</code> !equals ""
		*/
		if (! pref.equals("")) {
			// A vendor match counts only if an installed suite has the same MIDlet-Name and
			// MIDlet-Vendor; otherwise the result is empty.
			SuiteId[] suites = MidletInstaller.getInstance().getInstalledSuites();
			MidletSuite suite;
			final int cnt = suites.length;
			String name;
			String vendor;
			for(int ii=0 ; ii < cnt ; ++ii) {
				suite = new MidletSuite(suites[ii]);
				name = suite.getAttribute("MIDlet-Name");
				vendor = suite.getAttribute("MIDlet-Vendor");
				if (name != null && vendor != null && name.equals(resUri.getName()) && vendor.equals(resUri.getCategory())) {
					return pref;
				}
			}
			return ""; // MIDlet is not installed
		}

		return pref;
	}

	/**
	 * Handles the "App:RequestFocus:" uri operation.
	 */	
	private void dispatchRequestFocus(AppUri uri) {
		Application[] apps = SystemManager.getApplicationManager().getApplications();
		for (int i = 0; i < apps.length; i++) {  
			Application app = apps[i];
			if (app instanceof XsiApplication) {
				((XsiApplication)app).addSession(uri);
				// Stops at the first XsiApplication that leaves "Success" or "Application is Not
				// Active". Otherwise every XsiApplication is tried in stack order with the same
				// AppUri.
				if (uri.getResponseData().equals("Success") || uri.getResponseData().equals("Application is Not Active"))
					break;
			}        
		}

	}
	
	/**
	 * Handles the "App:ReleaseFocus:" uri operation.
	 */		
	private void dispatchReleaseFocus(AppUri uri) {  
		Application app = SystemManager.getApplicationManager().getFocusApplication();
		// Only the focus application is asked. instanceof is false for null, so with no focus
		// nothing happens.
		if (app instanceof XsiApplication) {
			((XsiApplication)app).removeSession(uri);
		}        
	}	
	
	/**
	 * Handles the "App:Minimize:" uri operation.
	 */		
	private void dispatchMinimize(AppUri uri) {
		Application[] apps = SystemManager.getApplicationManager().getApplications();
		for (int i = 0; i < apps.length; i++) {  
			Application app = apps[i];
			if (app instanceof XsiApplication) {
				((XsiApplication)app).startSession(uri);
				// Same stop rule as dispatchRequestFocus.
				if (uri.getResponseData().equals("Success") || uri.getResponseData().equals("Application is Not Active"))
					break;
			}        
		}
	
	}	
	
	private void dispatchClose(AppUri uri) {
		Application[] apps = SystemManager.getApplicationManager().getApplications();
		for (int i = 0; i < apps.length; i++) {  
			Application app = apps[i];
			if (app instanceof XsiApplication) {
				((XsiApplication)app).stopSession(uri);
				// Same stop rule as dispatchRequestFocus.
				if (uri.getResponseData().equals("Success") || uri.getResponseData().equals("Application is Not Active"))
					break;
			}        
		}
	}
	
	/**
	 * Method implements ActivityStateListener Interface
	 */
	@Override
	public void updateActivityTime(Integer isActivity){	
        // The argument is ignored; any activity event only stamps the time.
        lastActivityTime = System.currentTimeMillis();
	}
	
	/**
	 * Method to get last activity time
	 * @return time of the last activity in milliseconds
	 */
	public final long getActivityTime(){
	  return lastActivityTime;
	}
	
	public final String getFocusAppName() {
		// Empty, never null, when there is no focus application or it is not an XsiApplication.
		String appName = "";
		Application app = SystemManager.getApplicationManager().getFocusApplication();
			
		if (app instanceof XsiApplication) {
			appName = ((XsiApplication)app).getAppUri();
		}
		return appName;
	}
	
	public final boolean isAnyActive(){
		boolean isActivityInActive = false;
		Application[] app = getApplications();
		// true as soon as one application's environment reports running.
		for(int nIdx =0;nIdx < app.length  && isActivityInActive == false ;nIdx++){
		  Application arrApps = app[nIdx];
			if(arrApps.isActive()){
			 isActivityInActive = true; 
			 break;
			}
		}
		return isActivityInActive;
	}
	
	/**
	 * Created at construction, so it exists before onLoad adds it to the property.
	 */
	private IPropertyListener systemStatePropertyListener = new SystemStatePropertyListener(this);
}
