/*
 * Each flushMessages call becomes a bare message with id 1 of CallAgentHost.FAMILY, handed to the
 * sink given at construction.
 */
package cip.callagent;

import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Sends CallAgentHost calls as messages of CallAgentHost.FAMILY.
 */
public final class CallHandler extends MessageSource implements CallAgentHost
{
	public CallHandler(MessageSink sink)
	{
		super(sink);
	}

	@Override
	public void flushMessages()
	{
		getSink().sinkMessage(new Message(FAMILY, this, (short) 1));
	}
}
