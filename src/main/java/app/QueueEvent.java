package app;

/**
 * An event queued for an application, with an id and an optional parameter.
 */
public class QueueEvent {
	private final int id;
	private final Object data;

	public QueueEvent(int id, Object data) {
		this.id = id;
		this.data = data;
	}

	public int getId() {
		return id;
	}

	public Object getData() {
		return data;
	}
}
