package cip.callagent;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family of CallAgentCountListener; its proxy is a TimerHandler.
 */
final class CountListenerFactory extends ComponentFamily
{
	@Override
	public short getId()
	{
		return 268;
	}

	@Override
	public MessageSource create(MessageSink sink)
	{
		return new TimerHandler(sink);
	}
}
