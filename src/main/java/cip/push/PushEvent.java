package cip.push;

/**
 * One push handed to the push service: the pushed document (payload), the message the answer is
 * collected in, and the listener told when the answer is complete. The status is the HTTP status
 * of the answer (0: none set, taken as 200); the state becomes 3 when the request completes.
 */
public class PushEvent
{
	private final PushPayload payload;
	private final PushMessage message;
	private final PushListener listener;
	private int state;
	private int status;

	public PushEvent( final PushPayload payload, final PushMessage message, final PushListener listener )
	{
		this.payload = payload;
		this.message = message;
		this.listener = listener;
	}

	public PushPayload getPayload()
	{
		return payload;
	}

	public PushMessage getMessage()
	{
		return message;
	}

	public PushListener getListener()
	{
		return listener;
	}

	public int getState()
	{
		return state;
	}

	void setState( final int state )
	{
		this.state = state;
	}

	public int getStatus()
	{
		return status;
	}

	void setStatus( final int status )
	{
		this.status = status;
	}
}
