package cip.push;

import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;
import elrovio.xml.XmlDocument;

/**
 * Queued XmlPushListener: each pushed document is posted (message 0 of XmlPushListener.QUEUE_KEY)
 * to the owner's queue, where a ServicesPushHandler hands it to the owner.
 */
public final class QueueHandle extends MessageSource implements XmlPushListener
{
	QueueHandle( final MessageSink sink )
	{
		super( sink );
	}

	@Override
	public void onXmlPush( final XmlDocument document, final PushRequest request )
	{
		getSink().sinkMessage( new Message( XmlPushListener.QUEUE_KEY, this, (short)0, document, request ) );
	}
}
