package cip.sys;

/**
 * The sink registered for a module's interface queue; it hands each envelope to the module's
 * ModuleProxy.
 */
final class ModuleSink implements MessageSink
{
    private final ModuleProxy target;

    ModuleSink(ModuleProxy target)
    {
        this.target = target;
    }

    public void sinkMessage(Envelope envelope)
    {
        target.sinkMessage(envelope);
    }
}
