/*
 * Receives envelopes and, for the ring counter family, calls ringStarted for id 1 and ringStopped
 * for id 2 with the unboxed count.
 */
package cip.callagent;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Hands the messages of CallAgentCountListener.FAMILY to the listener, by the ids TimerHandler
 * gives them.
 */
public final class TimerMessageSink implements MessageSink
{
	private final CallAgentCountListener target;

	public TimerMessageSink(CallAgentCountListener target)
	{
		this.target = target;
	}

	@Override
	public void sinkMessage(Envelope envelope)
	{
		// Families are compared by id, so an envelope of any other family returns here before the
		// cast to Message.
		if (envelope.getFamily().getId() != CallAgentCountListener.FAMILY.getId())
			return;
		Message m = (Message) envelope;
		switch (m.getID())
		{
		case 1:
			target.ringStarted(((Integer) m.getParam1()).intValue());
			break;
		case 2:
			target.ringStopped(((Integer) m.getParam1()).intValue());
			break;
		default:
			break;
		}
	}
}
