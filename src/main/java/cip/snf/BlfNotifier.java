package cip.snf;

import app.UniqueKey;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Sends each BlfListener call as a message of BlfListener.SINK_ID, so the client handles it on
 * its own thread.
 */
public final class BlfNotifier extends MessageSource implements BlfListener
{
	public BlfNotifier(MessageSink sink)
	{
		super(sink);
	}

	@Override
	public void onSubscriptionEnded(SubscriptionType type, BlfKey key)
	{
		getSink().sinkMessage(new Message(SINK_ID, this, (short) 1, type, key));
	}

	@Override
	public void onSubscriptionError(SubscriptionType type, BlfKey key)
	{
		getSink().sinkMessage(new Message(SINK_ID, this, (short) 2, type, key));
	}

	@Override
	public void onSubscriptionState(SubscriptionType type, BlfKey key, UniqueKey state)
	{
		getSink().sinkMessage(new Message(SINK_ID, this, (short) 3, type, key, state));
	}
}
