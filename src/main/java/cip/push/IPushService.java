package cip.push;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * The push service: takes push events (a pushed document and where its answer goes) and items for
 * the answer of a pending request. Callers get it from SystemManager as a queue proxy that
 * PushServiceDispatcher runs on the PushService module's queue.
 */
public interface IPushService extends ConfigSubsystem
{
	ComponentFamily INTERFACE_ID = new ComponentFamily()
	{
		@Override
		public short getId()
		{
			return (short) 0x0D00;
		}

		@Override
		public MessageSource create( final MessageSink sink )
		{
			return new PushServiceProxy( sink );
		}
	};

	void push( PushEvent event );

	void addRequestItem( PushRequest request, String uri, int code, String status );
}
