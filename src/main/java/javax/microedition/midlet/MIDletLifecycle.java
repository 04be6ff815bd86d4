package javax.microedition.midlet;

import cip.midp.midlet.MidletAccessor;
import cip.midp.midlet.MidletManager;
import cip.midp.midlet.MidletSession;
import cip.midp.ui.LcduiLog;

/**
 * Gives the manager control of the MIDlet. Every path that leaves the active state re-enables the
 * pattern manager.
 */
class MIDletLifecycle implements MidletAccessor {
	final MIDlet midlet;
	
	MIDletLifecycle(final MIDlet midlet) {
		this.midlet = midlet;
	}
	
	@Override
	public void start() {
		LcduiLog.loggerService.debug(this.getClass().getName(), "startApp", "this=" + this);
		if (midlet.state == MidletSession.STATE_IDLE) {
			try {
				// lets the checked exception be caught; MIDlets built against the MIDP API may throw it
				if (false) {
					throw (MIDletStateChangeException) null;
				}
				// The state becomes active before startApp runs. It goes back to idle only if
				// startApp throws MIDletStateChangeException.
				midlet.state = MidletSession.STATE_ACTIVE;
				midlet.startApp();
				// disable the pattern manager while the MIDlet is active
				midlet.patternManager.setEnabled(false);
			} catch (MIDletStateChangeException e) {
				midlet.state = MidletSession.STATE_IDLE;
			} catch (Throwable t) {
				MidletManager.reportError(t);
			}
		}
	}
	
	@Override
	public void pause() {
		LcduiLog.loggerService.debug(this.getClass().getName(), "pauseApp", "this=" + this);
		// The state is reset and the pattern manager re-enabled even if pauseApp throws.
		try {
			midlet.pauseApp();
		} catch (Throwable t) {
			MidletManager.reportError(t);
		}
		midlet.state = MidletSession.STATE_IDLE;
		midlet.patternManager.setEnabled(true);
	}
	
	@Override
	public void destroyApp(boolean unconditional) {
		LcduiLog.loggerService.debug(this.getClass().getName(), "destroyApp", "this=" + this);
		try {
			// lets the checked exception be caught; MIDlets built against the MIDP API may throw it
			if (false) {
				throw (MIDletStateChangeException) null;
			}
			// Exceptions from destroyApp are discarded so that the thread wait and the re-enable
			// always run.
			midlet.destroyApp(true);
		} catch (MIDletStateChangeException e) {
		} catch (Throwable t) {
		}
		
		midlet.state = MidletSession.STATE_DESTROYED;
		midlet.waitForMIDletDestroyed();
		midlet.patternManager.setEnabled(true);
	}
	
	@Override
	public int getState() {
		return midlet.state;
	}
	
	@Override
	public void destroy() {
		midlet.dispose();
	}
}
