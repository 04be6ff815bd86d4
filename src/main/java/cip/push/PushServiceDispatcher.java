/*
 * Takes envelopes off the push service's queue and calls the matching method of target with the
 * parameters PushServiceProxy packed: message 1 is push, and message 2 is addRequestItem with its
 * code unboxed from Integer.
 */
package cip.push;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Runs the messages of the IPushService proxy on the push service.
 */
final class PushServiceDispatcher implements MessageSink
{
	private final IPushService target;

	PushServiceDispatcher( final IPushService target )
	{
		this.target = target;
	}

	@Override
	public void sinkMessage( final Envelope envelope )
	{
		if ( envelope.getFamily().getId() != IPushService.INTERFACE_ID.getId() )
			return;
		Message msg = (Message)envelope;
		switch ( msg.getID() )
		{
			case 1:
				target.push( (PushEvent)msg.getParam1() );
				break;
			case 2:
				target.addRequestItem( (PushRequest)msg.getParam1(), (String)msg.getParam2(),
						((Integer)msg.getParam3()).intValue(), (String)msg.getParam4() );
				break;
			default:
				break;
		}
		// Reached for every message of this family, unknown IDs included, after its call returns.
		envelope.release();
	}
}
