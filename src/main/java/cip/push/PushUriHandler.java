package cip.push;

/**
 * Receiver of the URIs pushed to the prefix of a PushChannel ("Key:", "Dial:", "Play:" ...). Each
 * call must answer the request with an item for the URI (PushRequest.addItem).
 */
public interface PushUriHandler
{
	/**
	 * A URI to run now.
	 */
	void handleUri( String uri, PushRequest request );

	/**
	 * A URI pushed with the ExecuteItem's Priority: 0 now, 1 when the phone is idle, 2 only if it
	 * is already active.
	 */
	void handleUriWithCode( String uri, int priority, PushRequest request );
}
