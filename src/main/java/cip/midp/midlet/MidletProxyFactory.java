package cip.midp.midlet;

import cip.sys.ComponentFamily;
import cip.sys.ComponentProxy;
import cip.sys.MessageSink;

/**
 * Component family for MIDlet control messages.
 */
final class MidletProxyFactory extends ComponentFamily 
{
	public short getFamilyId() 
	{
		return 5184;
	}
	
	public ComponentProxy createProxy( MessageSink proxyHost ) 
	{
		return new MidletEventSink( proxyHost );
	}
}
