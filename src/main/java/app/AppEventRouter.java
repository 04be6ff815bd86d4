package app;

import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Hands the features invoked in a window that its key handling does not take on to the window's
 * ordinary handling: each is sent, as a window event, to the sink given.
 */
public final class AppEventRouter {
	private final MessageSink target;

	public AppEventRouter(MessageSink target) {
		this.target = target;
	}

	/** The feature invoked with the reason (2 pressed, 4 released, 8 action, 16 cancelled). */
	public void route(AppEvent feature, int reason) {
		if (feature != null && target != null) {
			target.sinkMessage(new Message(WindowListener.FAMILY, this, (short) 1, feature, Integer.valueOf(reason)));
		}
	}
}
