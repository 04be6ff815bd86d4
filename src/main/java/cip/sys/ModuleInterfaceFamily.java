/*
 * Gives ModuleInterface its family id and its proxy factory: create wraps the given sink in a
 * ModuleInterfaceSender.
 */
package cip.sys;

/**
 * Family of the module interface (ModuleInterface).
 */
final class ModuleInterfaceFamily extends ComponentFamily
{
    public short getId()
    {
        return 0x0104;
    }

    public MessageSource create(MessageSink sink)
    {
        return new ModuleInterfaceSender(sink);
    }

    /**
     * Adds nothing to MessageSource; the sender object itself is what callers hold and use as the
     * ModuleInterface.
     */
    static final class ModuleInterfaceSender extends MessageSource implements ModuleInterface
    {
        ModuleInterfaceSender(MessageSink sink)
        {
            super(sink);
        }
    }
}
