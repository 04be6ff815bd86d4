/*
 * Receives queued envelopes and turns those of the busy-lamp family back into calls on the wrapped
 * listener, on the thread that drains the queue.
 */
package cip.snf;

import app.UniqueKey;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Hands the messages of BlfListener.SINK_ID to the listener, by the ids BlfNotifier gives them.
 */
public final class BlfNotifierAdapter implements MessageSink
{
	private final BlfListener target;

	public BlfNotifierAdapter(BlfListener target)
	{
		this.target = target;
	}

	@Override
	public void sinkMessage(Envelope envelope)
	{
		// Envelopes of other families are dropped before the cast to Message.
		if (envelope.getFamily().getId() != BlfListener.SINK_ID.getId())
			return;
		Message m = (Message) envelope;
		switch (m.getID())
		{
		case 1:
			// Parameters are read in the order BlfNotifier packed them: type, key, then state.
			target.onSubscriptionEnded((SubscriptionType) m.getParam1(), (BlfKey) m.getParam2());
			break;
		case 2:
			target.onSubscriptionError((SubscriptionType) m.getParam1(), (BlfKey) m.getParam2());
			break;
		case 3:
			target.onSubscriptionState((SubscriptionType) m.getParam1(), (BlfKey) m.getParam2(), (UniqueKey) m.getParam3());
			break;
		default:
			break;
		}
	}
}
