/*
 * Gives its message family the id 262 and builds a new CallAgentSender proxy for each sink it is
 * given. FAMILY holds one shared instance.
 */
package cip.callagent;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family of CallAgentControl; its proxy is a CallAgentSender.
 */
final class DialogFamily extends ComponentFamily
{
	static final ComponentFamily FAMILY = new DialogFamily();

	@Override
	public short getId()
	{
		return 262;
	}

	@Override
	public MessageSource create(MessageSink sink)
	{
		return new CallAgentSender(sink);
	}
}
