/*
 * Marks MIDlet control traffic with the fixed id 5184, which MidletMessageSink checks. It creates
 * MidletHandlerProxy sources over a sink.
 */
package cip.midp.midlet;

import cip.sys.ComponentFamily;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

/**
 * Component family for MIDlet control messages.
 */
final class MidletProxyFactory extends ComponentFamily 
{
	public short getId() 
	{
		return 5184;
	}
	
	public MessageSource create(MessageSink proxyHost) 
	{
		return new MidletHandlerProxy( proxyHost );
	}
}
