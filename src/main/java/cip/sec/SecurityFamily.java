package cip.sec;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family of the security service; its queued proxy is a SecurityServiceProxy.
 */
final class SecurityFamily extends ComponentFamily
{
    @Override
    public short getId()
    {
        return 0x1800;
    }

    @Override
    public MessageSource create(MessageSink sink)
    {
        return new SecurityServiceProxy(sink);
    }
}
