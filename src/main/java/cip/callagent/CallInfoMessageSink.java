package cip.callagent;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Hands the messages of CallInfoListener.LISTENER_ID to the application's handler, with the
 * parameters in the order CallInfoSender puts them.
 */
public final class CallInfoMessageSink implements MessageSink
{
	private final CallInfoListener target;

	public CallInfoMessageSink(CallInfoListener target)
	{
		this.target = target;
	}

	@Override
	public void sinkMessage(Envelope envelope)
	{
		if (envelope.getFamily().getId() != CallInfoListener.LISTENER_ID.getId() || envelope.getID() != 1)
			return;
		Message m = (Message) envelope;
		target.sendCallInfo((CtiResult) m.getParam1(), (CallParty) m.getParam2(), (CallState) m.getParam3(), (String) m.getParam4());
	}
}
