package javax.microedition.midlet;

import app.PromptCallback;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.logger.TraceContext;
import cip.midp.midlet.MidletHandler;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletHandlerProxy;
import cip.midp.midlet.MidletManager;
import cip.midp.midlet.MidletMessageSink;
import cip.midp.midlet.MidletSession;
import midp.midletsuite.SuiteEvents;
import cip.midp.push.ConnectionThread;
import cip.midp.push.PushRegistryManager;
import cip.midp.ui.LcduiLog;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;
import cip.sys.SystemThreadGroup;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * This is the base class for all MIDP applications.
 */
public abstract class MIDlet {
	
	/**
	 * Set once in the constructor from the creating thread's group; every other member reads it
	 * without a null check.
	 */
	MidletInfo midletInfo;
	
	private SystemThreadGroup appThreadGroup;
	
	int state;
	
	PromptCallback patternManager;

	private MidletHandlerProxy callInProxy;
	
	private MidletHandler callInListener;
	
	/**
	 * Creates an instance of MIDlet and initialize it.
	 */
	protected MIDlet() {
		// The creating thread must belong to a SystemThreadGroup, or the cast below throws
		// ClassCastException. At most one MIDlet may be built per MidletInfo: a second
		// construction throws SecurityException.
		LcduiLog.loggerService.debug(getClass().getName(), "<init>", " this=" + this);
		//check if it is launched by Midlet Manager
		// set midletInfo
		appThreadGroup = (SystemThreadGroup) Thread.currentThread().getThreadGroup();
		midletInfo = (MidletInfo) appThreadGroup.getMidlet();
		
		if (midletInfo.midletInstantiated) {
			throw new SecurityException("MIDlets are not allowed to instantiate other MIDlets");
		}
		
		midletInfo.midletInstantiated = true;
		
		// get the pattern manager to enable/disable it
		ComponentHandle cc = SystemManager.getRegisteredInterface(PromptCallback.class);
		patternManager = (PromptCallback)cc.getInterface(PromptCallback.class);
		
		// create listener for events received from hmvc model
		createListeners();
		
		// create the proxy that forwards calls to the listener
		createProxies();
		
		// create the accessor used by the manager to control this midlet
		createAccessor();
		
		// The state starts as STATE_IDLE, which is the only state in which MIDletLifecycle.start
		// calls startApp.
		state = MidletSession.STATE_IDLE;
	}
	
	/**
	 * Called when the MIDlet is started and enters the <em>Active</em> state.
	 */
	protected abstract void startApp();
	
	/**
	 * Called during request to transition out of the <em>Active</em> state.
	 * The method should release shared resources and save non-volatile data.
	 */
	protected abstract void pauseApp();
	
	/**
	 * Release shared resources, save state, cleanup any open threads and
	 * cleanly terminate the application.
	 * @param unconditional If is <code>false</code> then the MIDlet can throw 
	 * the {@link MIDletStateChangeException}.
	 */
	protected abstract void destroyApp(boolean unconditional);
	
	/**
	 * Returns a String property value with a specific name from the suite
	 * that contains this MIDlet.
	 * @param key The property name.
	 * @return The property value.
	 */
	public final String getAppProperty(final String key){
		return midletInfo.getSuite().getAttribute(key);
	}

	/**
	 * Notifies the platform that the MIDlet has entered the <em>Destroyed</em> state.
	 */
	public final void notifyDestroyed(){
		// The call only goes onto the message queue. MIDletCallInListener.notifyDestroyed runs
		// notifyDestroyedImpl when the message is handled.
		callInProxy.notifyDestroyed();
	}

	/**
	 * Teardown order: set the state, destroy the model, wait for the app threads, release the
	 * display and sink, then re-enable the pattern manager.
	 */
	final void notifyDestroyedImpl() {
		state = MidletSession.STATE_DESTROYED;
		getModel().destroySelf(true);
		waitForMIDletDestroyed();
		dispose();
		patternManager.setEnabled(true);
	}

	/**
	 * Notifies the platform that the MIDlet has entered the <em>Paused</em> state.
	 */
	public final void notifyPaused(){
		callInProxy.notifyPaused();
	}
	
	final void notifyPausedImpl() {
		state = MidletSession.STATE_IDLE;
		getModel().handleExit();
	}
	
	/**
	 * Requests that the MIDlet be started again.
	 */
	public final void resumeRequest(){
		callInProxy.resumeRequest();
	}
	
	/**
	 * start does nothing unless the state is STATE_IDLE. The model is only checked if the MIDlet
	 * ended up STATE_ACTIVE.
	 */
	final void resumeRequestImpl() {
		midletInfo.accessor.start();
	    if (state == MidletSession.STATE_ACTIVE) {
			getModel().checkAppState();
		}
	}
	
	/**
	 * Forwards the URL to the platform for handling.
	 * 
	 * @param url The URL to handle.
	 * @return always <code>false</code>.
	 */
	public final boolean platformRequest(String url){
		// The URL is only queued, so the result cannot report handling and is always false.
		this.callInProxy.sendMessage(url);
		return false;
	}
	
	final void platformRequestImpl(String url) {
		getModel().handleDialCommand(url);
	}
	
	/**
	 * Query the Suite to discover the state of the named permission.
	 * 
	 * @param permission The complete name of the requested permission.
	 * @return 0, 1 or -1 depending on the permission state.
	 */
	public final int checkPermission(final String permission) {
		// Any attribute value other than 0 or 8 maps to -1.
		int val = midletInfo.getIntAttribute(permission);
		switch (val) {
		case 0:
			return 0;
		case 8:
			return 1;
		}
		return -1;
	}

	//--------------------------------------------------------------------------

	@SuppressWarnings("deprecation")
	final void dispose() {
		// The display is closed and the sink removed before the manager forgets midletInfo.
		closeDisplay();
		disposeProxies();
		MidletManager.removeMidlet(midletInfo);
	}

	private MidletSession getModel() {
		return (MidletSession) midletInfo.hmvcComponent.getModel();
	}
	
	private final void closeDisplay() {
		midletInfo.displayAccessor.dispose();
	}

	/**
	 * Polls in rounds of at most one second, up to 120 rounds (about 120 s), then reports the
	 * outcome. The progress bar ends at 5 of the 5 set here.
	 */
	@SuppressWarnings("deprecation")
	final void waitForMIDletDestroyed() {
		// wait for the MIDlet's threads to terminate, interrupting them as needed
		midletInfo.appProxy.showProgress(LocalizedStrings.getString(992), 1, 5);
		int i;
		Vector interruptedThreads = new Vector();
		for (i = 0; i < 120; i++) { // 120 s max
			// The list holds only the threads interrupted in this round. An empty list after a
			// round means the wait is over.
			interruptedThreads.removeAllElements();
			int cnt = midletInfo.midletThreadGroup.activeCount();
			if ( TraceContext.isEnabled(LogLevel.NOTICE) ) {
				TraceContext.logger.debug(getClass().getName(), "waitForMIDletDestroyed", "  threadCount=" + cnt);
			}
			// enumerate may fill fewer slots than activeCount reported, so null entries are
			// skipped.
			Thread[] ms = new Thread[cnt];
			midletInfo.midletThreadGroup.enumerate(ms);
			for (int j = 0; j < ms.length; j++) {
				// The message queue thread is never interrupted.
				if (ms[j] == null || ms[j] == midletInfo.newCmdThread) {
					continue;
				}
				String name = ms[j].getName();
				// ConnectionThreads are not added to the list, so the wait can end while they are
				// still alive.
				if (ms[j] instanceof ConnectionThread) {
					// push registry connection threads are not interrupted
					if ( TraceContext.isEnabled(LogLevel.NOTICE) ) {
						TraceContext.logger.info(this.getClass().getName(), "waitForMIDletDestroyed", "pushregistry connection thread active - " + name);
					}
				} else {
					interruptedThreads.add(ms[j]);
					if (TraceContext.isEnabled(LogLevel.NOTICE)) {
						TraceContext.logger.info(this.getClass().getName(), "waitForMIDletDestroyed","Interrupting thread - " + name);
					}
					
					// Surviving threads are interrupted again in every round. yield gives the
					// interrupted thread a chance to react before the next one.
					ms[j].interrupt();
					Thread.currentThread().yield();
				}
			}
			if (interruptedThreads.size() == 0) {
				break;
			}
			try {
				Thread.sleep(1000);		// wait for 1 sec. then try again.
			} catch (InterruptedException e) {
			}
		}
		midletInfo.appProxy.setProgress(5);
		// A non-empty list here means threads outlived all 120 rounds. In that case midletInfo
		// stays attached to the thread group and is not handed to the push registry.
		if (interruptedThreads.size() > 0) {
			if (TraceContext.isEnabled(LogLevel.WARN)) {
				TraceContext.logger.debug(getClass().getName(), "waitForMIDletDestroyed", "ERROR: MIDlet did not terminate - threads still active:");
			}
			midletInfo.midletThreadGroup.list();
			for (i = 0; i < interruptedThreads.size(); i++) {
				Thread t = (Thread) interruptedThreads.elementAt(i);
				if (TraceContext.isEnabled(LogLevel.WARN)) {
					TraceContext.logger.debug(getClass().getName(), "Thread [Name, isInterrupted, isAlive, isDaemon] : ", t.getName() + ", " + t.isInterrupted() + ", " + t.isAlive() + ", " + t.isDaemon());
				}
			}
			
			midletInfo.appProxy.showMessage(LocalizedStrings.getString(993), 30, 0);
		}else {
			LcduiLog.loggerService.info(this.getClass().getName(), "waitForMIDletDestroyed", "MIDlet closed - clearing MIDletInfo:" + appThreadGroup.getMidlet());
			// remove the MIDLET from the thread group
			appThreadGroup.setMidlet(null);
			
			PushRegistryManager.getInstance().activateMidletEntries(midletInfo);
		}
		
		// notify the suite listener that the suite is enabled again
		ComponentHandle advisorCC = SystemManager.getRegisteredInterface(SuiteEvents.class);
		// Suite listeners are told the suite is enabled whether or not the threads stopped.
		if (advisorCC != null) {
			final SuiteEvents suiteListener = (SuiteEvents)advisorCC.getInterface(SuiteEvents.class);
			suiteListener.sendSuiteEnabled(midletInfo.getSuite(),true);
		}
		
		// For labels ending in "/getNextApp.jad", MIDletNextAppTask runs once, 25000 ms (25 s)
		// later, on a new Timer thread.
		if (midletInfo.descLabel != null && midletInfo.descLabel.endsWith("/getNextApp.jad")) {
			final Timer timer = new Timer();
			final TimerTask nextAppTask = new MIDletNextAppTask(this);
			timer.schedule(new TimerTask() {
				public void run() {
					try {
						nextAppTask.run();
					} finally {
						timer.cancel();
					}
				}
			}, 25000);
		}
	}
	
	private void createListeners() {
		callInListener = new MIDletCallInListener(this);
	}
	
	private void createProxies() {
		callInProxy = (MidletHandlerProxy) midletInfo.queue.createMessageQueue(new MidletMessageSink(callInListener), MidletHandler.midletFactory);
	}
	
	private void disposeProxies() {
		midletInfo.queue.destroyQueue(callInProxy);
	}
	
	private void createAccessor() {
		midletInfo.accessor = new MIDletLifecycle(this);
	}
	
}
