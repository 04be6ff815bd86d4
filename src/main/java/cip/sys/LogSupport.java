package cip.sys;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;

/**
        Holds the logging services used by this package and
        decides whether a message of a given level is logged.
 */
public class LogSupport 
{
    static LogLevel logLevel = LogLevel.NOTICE;
    static ComponentHandle loggerService = SystemManager.getRegisteredInterface(TraceControl.class);
    static TraceControl logService;
    static ComponentHandle debugServiceRef = SystemManager.getRegisteredInterface(Logger.class);
    static Logger debugService;
    /**
     * The category is created with the starting level NOTICE as its level text.
     */
    final static LogCategory logTag = new LogCategory(
    		"cip.sys", "debug", "System", "", logLevel.toString());
    static LevelListener logSink = new LoggerBinding(); 


    private LogSupport() { }

       
    /**
        Looks up the logging services. The services may not be
        available yet, so the lookup is retried on every call
        until they are found.

        @return true if the services were already stored before
                this call. Otherwise, false.
     */
    
    static boolean ensureServices() 
    {
    	boolean servicesAlreadyStored = true; 
        // The first stage looks up only the handles and returns false. A later call resolves the
        // interfaces.
        if (loggerService != null && debugServiceRef != null)
        {
        	// Once both services are stored, no further lookup happens.
        	if (logService != null && debugService != null)
        		return true;
            logService = (TraceControl) (loggerService.getInterface(TraceControl.class));
            debugService = (Logger) (debugServiceRef.getInterface(Logger.class));
            if (logService != null)
            	logService.registerListener(logTag, logSink);
            // The call that first stores the services still reports false, so isLoggable() answers
            // false once more. The next call returns true.
            servicesAlreadyStored = false;
        } 
        else 
        {
        	// try again to get the services
            loggerService = SystemManager.getRegisteredInterface(TraceControl.class);
            debugServiceRef = SystemManager.getRegisteredInterface(Logger.class);
            servicesAlreadyStored = false;          
        }
        
        return servicesAlreadyStored;       
    }


    /**
       Checks if the logging of the given level is needed.

       Returns false while the logging services are not yet available.
     */
    static boolean isLoggable(LogLevel checkLevel) 
    {
        if (ensureServices()) 
        {
            // The test is checkLevel.includes(logLevel), where logLevel starts at NOTICE.
            return checkLevel.includes(logLevel);
        }
       // throw away; can't do anything
        return false;
    }
    
    /**
     Looks up the logging service references again.
     */
    public static void reloadServices()
    {
    	// Only the handles are refreshed. Stored services are kept, so ensureServices() keeps
    	// returning true if they were already set.
    	loggerService = SystemManager.getRegisteredInterface(TraceControl.class);
        debugServiceRef = SystemManager.getRegisteredInterface(Logger.class);
    }
}
