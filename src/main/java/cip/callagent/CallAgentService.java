package cip.callagent;

import cip.sys.IService;

/**
 * Service entry point for the call agent: current session, status and registration of call event
 * listeners.
 */
public interface CallAgentService extends IService
{
    RegistrationListener getSession();
    
    CallAgentControl getStatus();
    
    void addCallListener(final CallEventListener listener);
}
