package cip.callagent;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * The call agent's ringer: asked to start the next queued ring request. Calls from other
 * threads go through the CallHandler proxy of FAMILY (id 1), read by ReadyMessageSink.
 */
public interface CallAgentHost extends ConfigSubsystem
{
	public static final ComponentFamily FAMILY = new ComponentFamily()
	{
		public short getId()
		{
			return 267;
		}

		public MessageSource create(MessageSink sink)
		{
			return new CallHandler(sink);
		}
	};

	void flushMessages();
}
