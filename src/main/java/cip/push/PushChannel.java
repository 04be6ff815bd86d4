package cip.push;

/**
 * Binds a URI prefix such as "Key:Applications" or "Dial:" to the listener that runs the URIs
 * pushed to it. Creating a channel registers it with UriRegistry; close unregisters it. A channel
 * that is not allowed only takes URIs the phone sends itself (trusted pushes).
 */
public class PushChannel
{
	private final PushUriHandler listener;
	private final String uri;
	final boolean allowed;

	public PushChannel( final PushUriHandler listener, final String uri )
	{
		this( listener, uri, true );
	}

	public PushChannel( final PushUriHandler listener, final String uri, final boolean allowed )
	{
		this.listener = listener;
		this.uri = uri;
		this.allowed = allowed;
		UriRegistry.register( uri, this );
	}

	String getUri()
	{
		return uri;
	}

	void execute( final PushRequest request, final String pushedUri )
	{
		listener.handleUri( pushedUri, request );
	}

	void sendHttp( final PushRequest request, final String pushedUri, final int priority )
	{
		listener.handleUriWithCode( pushedUri, priority, request );
	}

	public void close()
	{
		UriRegistry.unregister( this );
	}
}
