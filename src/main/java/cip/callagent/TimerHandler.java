package cip.callagent;

import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Sends CallAgentCountListener calls as messages of CallAgentCountListener.FAMILY (ids 1 ring
 * started, 2 ring stopped).
 */
public final class TimerHandler extends MessageSource implements CallAgentCountListener
{
	public TimerHandler(MessageSink sink)
	{
		super(sink);
	}

	@Override
	public void ringStarted(int count)
	{
		getSink().sinkMessage(new Message(FAMILY, this, (short) 1, new Integer(count)));
	}

	@Override
	public void ringStopped(int count)
	{
		getSink().sinkMessage(new Message(FAMILY, this, (short) 2, new Integer(count)));
	}
}
