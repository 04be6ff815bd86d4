package cip.midp.push;

import java.util.Timer;

/**
 * Supplies scheduling of ALARM entries for the PushRegistry.
 */
public interface TimerSource {
	/**
	 * Schedules the given ALARM entry.
	 * @param entry the ALARM entry to schedule
	 */
	void schedule(AlarmEntry entry);
	
	/**
	 * Returns the Timer used for scheduling.
	 * @return A timer instance
	 */
	Timer getTimer();
}
