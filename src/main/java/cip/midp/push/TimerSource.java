package cip.midp.push;

import java.util.Timer;

/**
 * Supplies scheduling of ALARM entries for the PushRegistry.
 */
public interface TimerSource {
	/**
	 * Called when the given ALARM entry is due: launches its MIDlet.
	 * @param entry the ALARM entry that fired
	 */
	void activateMIDlet(AlarmEntry entry);
	
	/**
	 * Returns the Timer used for scheduling.
	 * @return A timer instance
	 */
	Timer getTimer();
}
