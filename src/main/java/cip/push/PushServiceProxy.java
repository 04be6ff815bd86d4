/*
 * Turns each IPushService call into a Message of the INTERFACE_ID family given to the sink, so the
 * call runs wherever PushServiceDispatcher reads that sink.
 */
package cip.push;

import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Queue proxy of IPushService: push is message 1, addRequestItem message 2.
 */
final class PushServiceProxy extends MessageSource implements IPushService
{
	PushServiceProxy( final MessageSink sink )
	{
		super( sink );
	}

	@Override
	public void push( final PushEvent event )
	{
		getSink().sinkMessage( new Message( IPushService.INTERFACE_ID, this, (short)1, event ) );
	}

	@Override
	public void addRequestItem( final PushRequest request, final String uri, final int code, final String status )
	{
		// The int code is boxed because Message parameters are objects; the dispatcher casts it
		// back to Integer.
		getSink().sinkMessage( new Message( IPushService.INTERFACE_ID, this, (short)2, request, uri, Integer.valueOf( code ), status ) );
	}
}
