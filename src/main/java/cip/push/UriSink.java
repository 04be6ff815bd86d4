package cip.push;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Hands the URIs posted by a {@link UriListener} to the push listener on its own queue.
 */
public final class UriSink implements MessageSink
{
	private final PushUriHandler target;

	public UriSink( PushUriHandler target )
	{
		this.target = target;
	}

	@Override
	public void sinkMessage( Envelope envelope )
	{
		if ( envelope.getFamily() == UriListener.FAMILY )
		{
			final Message message = (Message) envelope;
			final String uri = (String) message.getParam1();
			final PushRequest request = (PushRequest) message.getParam2();
			if ( message.getID() == UriListener.ID_URI_WITH_CODE )
			{
				target.handleUriWithCode( uri, ( (Integer) message.getParam3() ).intValue(), request );
			}
			else
			{
				target.handleUri( uri, request );
			}
		}
	}
}
