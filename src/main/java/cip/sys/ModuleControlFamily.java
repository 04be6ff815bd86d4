package cip.sys;

/**
 * Family of ModuleControl; its proxy is a ControlSender.
 */
final class ModuleControlFamily extends ComponentFamily
{
    public short getId()
    {
        return 0x0101;
    }

    public MessageSource create(MessageSink sink)
    {
        return new ControlSender(sink);
    }
}
