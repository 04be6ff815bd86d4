package cip.sys;

/**
 * The receiving end of a module's interface: envelopes arrive here on the queue thread and go
 * to the module.
 */
final class ModuleProxy implements MessageSink
{
    private final SystemModule module;

    ModuleProxy(SystemModule module)
    {
        this.module = module;
    }

    public void sinkMessage(Envelope envelope)
    {
        module.sinkMessage(envelope);
    }
}
