package app;

/**
 * An item of the soft key bar: the feature it shows and the listener that hears of it. When
 * the soft key is used, the feature is invoked with the reason (2 pressed, 4 released,
 * 8 action, 16 cancelled): through the target window listener if the item has one, else
 * through the feature itself.
 */
public class SinkMessage {
	private final MessageListener handler;
	private final AppEvent event;
	private final WindowListener target;

	public SinkMessage(MessageListener handler, AppEvent event) {
		this(handler, event, null);
	}

	public SinkMessage(MessageListener handler, AppEvent event, WindowListener target) {
		this.handler = handler;
		this.event = event;
		this.target = target;
	}

	public AppEvent getEvent() {
		return event;
	}

	public MessageListener getHandler() {
		return handler;
	}

	/** Whether the soft key can be used. */
	public boolean isActive() {
		return event != null && event != AppEvent.NULL_FEATURE && event.isEnabled();
	}

	public void sendEvent(int reason) {
		if (!isActive()) {
			return;
		}
		if (target != null) {
			target.featureInvoked(event, reason);
		} else {
			event.invoke(reason);
		}
	}

	@Override
	public String toString() {
		return "SinkMessage[" + event + "]";
	}
}
