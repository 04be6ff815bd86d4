package app;

/**
 * Hears the soft key messages of a soft key bar: a message (an item) changed or was
 * cancelled.
 */
public interface MessageListener {
	void onMessage(SinkMessage message);

	void onCancel(SinkMessage message);
}
