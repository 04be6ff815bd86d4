package cip.push;

/**
 * Told when the push service has answered a push event: its message then holds the response.
 */
public interface PushListener
{
	void onResponse( PushEvent event );
}
