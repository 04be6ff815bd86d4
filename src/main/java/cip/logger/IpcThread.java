package cip.logger;

import cip.sys.SystemModule;
import cip.sys.SystemThread;

/**
 * Handles connections
 */
class IpcThread extends SystemThread
{
    final cip.logger.TraceManagerService service;
    
    IpcThread(cip.logger.TraceManagerService service, SystemModule module, 
            String name)
    {
        super( module, name );
        this.service = service;
    }
    
    @Override
    protected boolean canRun() 
    {
        // The thread is always allowed to run.
        return true;
    }
    
    /**
     * Nothing to release on stop.
     */
    @Override
    protected void onStop() 
    {
        // do nothing        
    }
    
    @Override
    protected void execute()
    {
        try
        {
            // Exceptions from the native call are printed and not rethrown, so they do not leave
            // execute.
            NativeTraceManager.handleIPCConnections();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
}
