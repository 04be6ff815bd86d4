package cip.sys;

/**
 * A component that keeps listeners of given interface types.
 */
public interface InterfaceHost
{
    void addListener(ConfigSubsystem listener, Class listenerType);

    void removeListener(ConfigSubsystem listener, Class listenerType);
}
