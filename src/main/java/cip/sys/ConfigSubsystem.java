package cip.sys;

/**
 * Base of every interface that modules hand out through a ComponentHandle or keep listeners of in
 * a ListenerRegistry.
 */
public interface ConfigSubsystem
{
}
