package cip.callagent;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family of CallAgentListener; its proxy is a CallHandle.
 */
final class CallAgentListenerFamily extends ComponentFamily
{
	@Override
	public short getId()
	{
		return 270;
	}

	@Override
	public MessageSource create(MessageSink sink)
	{
		return new CallHandle(sink);
	}
}
