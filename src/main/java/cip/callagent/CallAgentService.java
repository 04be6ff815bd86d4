/*
 * Config subsystem that exposes session and status objects and accepts call-event listeners.
 */
package cip.callagent;

import cip.sys.ConfigSubsystem;

public interface CallAgentService extends ConfigSubsystem
{
    RegistrationListener getSession();
    
    CallAgentControl getStatus();
    
    void addCallListener(final CallEventListener listener);
}
