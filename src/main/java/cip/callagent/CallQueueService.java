package cip.callagent;

import app.AppEvent;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * The call agent's own listeners and the features invoked on it. Calls from other threads go
 * through the CallQueueHandler proxy of FAMILY (ids 1 add, 2 remove, 3 feature), which
 * CallAgentMessageSink hands to the call agent.
 */
public interface CallQueueService extends ConfigSubsystem
{
	public static final ComponentFamily FAMILY = new ComponentFamily()
	{
		public short getId()
		{
			return 265;
		}

		public MessageSource create(MessageSink sink)
		{
			return new CallQueueHandler(sink);
		}
	};

	void addCallControlListener(CallControlListener listener);

	void removeCallControlListener(CallControlListener listener);

	void featureInvoked(AppEvent event, int ref);
}
