package cip.callagent;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * An application that asked the call agent for a call: told how its request ended. Calls travel
 * through the CallInfoSender proxy of LISTENER_ID (id 1), read by CallInfoMessageSink.
 */
public interface CallInfoListener extends ConfigSubsystem
{
	public static final ComponentFamily LISTENER_ID = new ComponentFamily()
	{
		public short getId()
		{
			return 269;
		}

		public MessageSource create(MessageSink sink)
		{
			return new CallInfoSender(sink);
		}
	};

	void sendCallInfo(CtiResult ctiResult, CallParty callContext, CallState state, String calledPartyName);
}
