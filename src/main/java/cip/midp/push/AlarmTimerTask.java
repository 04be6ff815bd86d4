package cip.midp.push;

import java.util.TimerTask;

/**
 * A TimerTask that fires an ALARM PushRegistry entry. 
 */
class AlarmTimerTask extends TimerTask {
	final AlarmEntry entry;
	
	AlarmTimerTask(AlarmEntry entry) {
		this.entry = entry;
	}
	
	/**
	 * Inherited method from <code>TimerTask</code>
	 * @see java.util.TimerTask
	 */
	@Override
	public void run() {
		// Runs on the Timer's single thread, so a slow fire delays other alarms.
		entry.fire();
	}
}
