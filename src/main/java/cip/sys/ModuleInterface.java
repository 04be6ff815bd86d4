package cip.sys;

/**
 * The interface of a module as a whole (SystemModule.getInterface). Envelopes sent through it
 * reach SystemModule.sinkMessage on the module's queue thread.
 */
public interface ModuleInterface extends ConfigSubsystem
{
    ComponentFamily FAMILY = new ModuleInterfaceFamily();
}
