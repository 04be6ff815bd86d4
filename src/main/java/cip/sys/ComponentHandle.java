package cip.sys;

/**
 * What SystemManager.registerInterface keeps for an interface class: the component that hands
 * out the implementation (often a queued proxy) of that interface.
 */
public interface ComponentHandle
{
    /**
     * @return the implementation of the given interface class, or null if not served
     */
    ConfigSubsystem getInterface(Class interfaceType);
}
