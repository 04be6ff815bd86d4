package app;

import cip.sys.PollTimer;
import cip.sys.TimerEvents;

/**
 * A notification shown in a slot of the prompt line. A notification shown for a time has a
 * timer; when it fires the notification is taken down.
 */
final class ActiveNotification implements TimerEvents {
	private final PromptController controller;
	final KeyedValue value;
	PollTimer timer = null;

	ActiveNotification(PromptController controller, KeyedValue value) {
		this.controller = controller;
		this.value = value;
		value.setData(this);
	}

	/** The notification is no longer shown: its timer stops and the value forgets it. */
	void dismiss() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (value.getData() == this) {
			value.setData(null);
		}
	}

	@Override
	public void timerFired(PollTimer t) {
		timer = null;
		controller.dismissNotification(value);
	}

	@Override
	public void timerCanceled(PollTimer t) {
	}
}
