package cip.push;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;
import elrovio.xml.XmlDocument;

/**
 * Hands the documents posted by a QueueHandle to the XmlPushListener on its own queue.
 */
public final class ServicesPushHandler implements MessageSink
{
	private final XmlPushListener target;

	public ServicesPushHandler( final XmlPushListener target )
	{
		this.target = target;
	}

	@Override
	public void sinkMessage( final Envelope envelope )
	{
		if ( envelope.getFamily().getId() == XmlPushListener.QUEUE_KEY.getId() && envelope.getID() == 0 )
		{
			Message message = (Message)envelope;
			target.onXmlPush( (XmlDocument)message.getParam1(), (PushRequest)message.getParam2() );
		}
		envelope.release();
	}
}
