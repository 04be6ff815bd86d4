package cip.sec;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * The <code>SecurityLogger</code> class logs trace messages
 * using Logger. It initializes all the loggers required in
 * the class and the default Log Level.
 *
 */
public class SecurityLogger
{
    /** The default Security Logging Level ,set to notice. */
	static LogLevel logLevel = LogLevel.NOTICE;

    /** The handle to the trace control service. */
	static ComponentHandle loggerServiceHandle =
		SystemManager.getRegisteredInterface(TraceControl.class);

    /** The trace control service. */
	static TraceControl loggerService =
		(TraceControl) loggerServiceHandle.getInterface(TraceControl.class);

    /** The handle to the Logger. */
	static ComponentHandle loggerHandle =
		SystemManager.getRegisteredInterface(Logger.class);

    /** The Logger. */
	static Logger logger = (Logger) loggerHandle.getInterface(Logger.class);

    /** The Security Log Category.*/
    final static LogCategory logCategory =
		new LogCategory(
			"cip.sec",
			"debug",
			"Security",
			"",
			logLevel.toString());

    /** The Log Level Listener.*/
	static LevelListener logListener = new LoggerBinder();
	
    /* Static Initializer */
	static {
		// Static fields initialize in textual order, so this block must stay below logCategory and
		// logListener or it would register nulls.
		loggerService.registerListener(logCategory, logListener);
	} 

    /** Private constructor for the utility class.*/
    private SecurityLogger() {}

    /**
     * isLoggable
     *
     * @param level The log level to be checked for.
     *
     * @return True if the given level includes the current log level.
     */
    static boolean isLoggable(LogLevel level) {
        // The current level starts at NOTICE.
        return level.includes(logLevel);
    }

    /**
     * Fetches both services again from SystemManager, replacing the references taken when the
     * class was loaded.
     */
    public static void initLoggers() {
        TraceControl previous = loggerService;
        loggerServiceHandle = SystemManager.getRegisteredInterface(TraceControl.class);
    	loggerService = (TraceControl)loggerServiceHandle.getInterface(TraceControl.class);
    	if (loggerService != previous)
    		loggerService.registerListener(logCategory, logListener);
    	loggerHandle = SystemManager.getRegisteredInterface(Logger.class);
    	logger = (Logger)loggerHandle.getInterface(Logger.class);
    }

}
