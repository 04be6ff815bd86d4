package cip.callagent;

import cip.sys.ConfigSubsystem;

/**
 * The name the call agent's event handler is registered under for services that look it up as a
 * whole; it answers the call agent's interfaces through its getInterface.
 */
public interface CallAgentEventService extends ConfigSubsystem
{
}
