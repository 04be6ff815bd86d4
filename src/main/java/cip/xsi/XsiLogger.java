package cip.xsi;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * This class provides access to the global logging facility for trace and exceptions.
 */
public class XsiLogger {

    /** The cached log level. */
    static LogLevel logLevel = LogLevel.NOTICE;
    /** Variable used to obtain the logger service component handle. */
    static ComponentHandle loggerServiceHandle = SystemManager.getRegisteredInterface(
        TraceControl.class);
    /** Variable used to access the logger service. */
    static TraceControl loggerService = (TraceControl)loggerServiceHandle.getInterface(
        TraceControl.class);
    /** Variable used to obtain the logger component handle. */
    static ComponentHandle loggerHandle = SystemManager.getRegisteredInterface(Logger.class);
    /** Variable used to access the logger. */
    static Logger logger = (Logger)loggerHandle.getInterface(Logger.class);
    /** Log category used by level listener. */
    static final LogCategory logChannel = new LogCategory("cip.xsi",
                                                          "debug",
                                                          "Xsi",
                                                          "",
                                                          logLevel.toString());
    /** Listener for changes to the log level. */
    static LevelListener logSink = new LoggerLevelListener();

    static {
        // Static initializers run in textual order, so logChannel and logSink are already set when
        // this block registers them.
        loggerService.registerListener(logChannel, logSink);
    }

    /**
     * The constructor is private to prevent instances from being created.
     */
    private XsiLogger() {
    }

    /** Indicates whether any output should be done for the specified log level. */
    static boolean isLoggable(LogLevel level) {
        // Only the cached level is consulted; no call to the logger service is made here.
        return level.includes(logLevel);
    }

    /**
     * Looks up the logger service and the logger again.
     */
    public static void reinitialize() {
        // Replaces the handles and interfaces looked up at class load, and registers the level
        // listener of the static block again with the logger service looked up now
        // when it is a new one.
        TraceControl previous = loggerService;
        loggerServiceHandle = SystemManager.getRegisteredInterface(TraceControl.class);
        loggerService = (TraceControl)loggerServiceHandle.getInterface(TraceControl.class);
        if (loggerService != previous)
            loggerService.registerListener(logChannel, logSink);
        loggerHandle = SystemManager.getRegisteredInterface(Logger.class);
        logger = (Logger)loggerHandle.getInterface(Logger.class);
    }
}
