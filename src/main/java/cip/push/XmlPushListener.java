package cip.push;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSink;
import cip.sys.MessageSource;
import elrovio.xml.XmlDocument;

/**
 * Receiver of the pushed documents of one class (registered with a PushDispatcher); it answers
 * through the request. A receiver that wants them on its own queue hands out the QueueHandle proxy
 * that QUEUE_KEY creates, with a ServicesPushHandler as the sink.
 */
public interface XmlPushListener extends ConfigSubsystem
{
	ComponentFamily QUEUE_KEY = new ComponentFamily()
	{
		@Override
		public short getId()
		{
			return (short) 0x0D01;
		}

		@Override
		public MessageSource create( final MessageSink sink )
		{
			return new QueueHandle( sink );
		}
	};

	void onXmlPush( XmlDocument document, PushRequest request );
}
