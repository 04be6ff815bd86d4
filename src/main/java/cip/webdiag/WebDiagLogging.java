package cip.webdiag;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Provide access to the app logging configuration
 * from Web Diag.
 * 
 */
public class WebDiagLogging
{
    /**
     * Current level. It stays NOTICE until the first level-change callback.
     */
    static LogLevel 	logLevel = LogLevel.NOTICE;
	/**
	 * Static fields initialize in text order. Each handle must come before the cast that uses it.
	 */
	static ComponentHandle loggerHandle = SystemManager.getRegisteredInterface(TraceControl.class);
	static TraceControl          loggerManager = (TraceControl) loggerHandle.getInterface(TraceControl.class);	
	static ComponentHandle dispatcherHandle = SystemManager.getRegisteredInterface(Logger.class);
	static Logger loggerDispatcher = (Logger) dispatcherHandle.getInterface(Logger.class);	
    final static LogCategory      log            = new LogCategory("cip.webdiag",
            "debug", "WebDiag", "");
    /**
     * log and loggerListener are declared above the static block so that both are set when it
     * registers.
     */
    static LevelListener    loggerListener = new WebDiagLoggerBinder();

    static
    {
        // Sign up for log level changes
        loggerManager.registerListener(log, loggerListener);
    }

    /**
     * No public construction.
     *  
     */
    private WebDiagLogging()
    {

    }

    /**
     * Predicate to determine whether the specified
     * level is loggable.
     * 
     * @return true if logging enabled for the level
     */
    static boolean isLoggable(LogLevel level)
    {
        // Compares the given level with the most recently reported level.
        return level.includes(logLevel);
    }
    
    /**
     * Reacquires both services from SystemManager and repeats the listener registration done in
     * the static block with the service found now when it is a new one.
     */
    public static void refreshServices()
    {
		 TraceControl previous = loggerManager;
		 loggerHandle = SystemManager.getRegisteredInterface(TraceControl.class);
		 loggerManager = (TraceControl) loggerHandle.getInterface(TraceControl.class);	
		 if (loggerManager != previous)
		 	loggerManager.registerListener(log, loggerListener);
		 dispatcherHandle = SystemManager.getRegisteredInterface(Logger.class);
		 loggerDispatcher = (Logger) dispatcherHandle.getInterface(Logger.class);	
    }

}
