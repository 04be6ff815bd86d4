package cip.snf;

import app.UniqueKey;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * A client of busy-lamp subscriptions: told the state of each watched line, and when a
 * subscription ends or fails. Calls from the service's callers travel through the BlfNotifier
 * proxy of SINK_ID (ids 1 ended, 2 error, 3 state).
 */
public interface BlfListener extends ConfigSubsystem
{
	public static final ComponentFamily SINK_ID = new ComponentFamily()
	{
		public short getId()
		{
			return 0x0E00;
		}

		public MessageSource create(MessageSink sink)
		{
			return new BlfNotifier(sink);
		}
	};

	void onSubscriptionEnded(SubscriptionType type, BlfKey key);

	void onSubscriptionError(SubscriptionType type, BlfKey key);

	void onSubscriptionState(SubscriptionType type, BlfKey key, UniqueKey state);
}
