package app;

import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.TimerEvents;

/**
 * A timer of the prompt controller that tells its own listener when it fires.
 */
final class NotificationTimer extends PollTimer {
	private final TimerEvents listener;

	NotificationTimer(ScheduledTask handle, long interval, int count, TimerEvents listener, String name) {
		super(handle, interval, count, name);
		this.listener = listener;
	}

	TimerEvents getListener() {
		return listener;
	}
}
