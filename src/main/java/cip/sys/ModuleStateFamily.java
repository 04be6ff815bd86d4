package cip.sys;

/**
 * Family of ModuleStateListener; its proxy is a StateSender.
 */
final class ModuleStateFamily extends ComponentFamily
{
    public short getId()
    {
        return 0x0100;
    }

    public MessageSource create(MessageSink sink)
    {
        return new StateSender(sink);
    }
}
