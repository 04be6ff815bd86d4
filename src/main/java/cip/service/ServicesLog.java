/*
 * Holds the static logging handles for the services package and the current log level. Class
 * loading fetches the TraceControl and Logger handles and registers the level listener for the
 * services category. LogLevelListener then keeps level current for isLoggable. reinitLoggers
 * fetches both handles again.
 */
package cip.service;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

public class ServicesLog
{
    static LogLevel level = LogLevel.NOTICE;

    static ComponentHandle loggerHolder = SystemManager.getRegisteredInterface(TraceControl.class);

    static TraceControl logger = (TraceControl) loggerHolder.getInterface(TraceControl.class);

    static ComponentHandle debugHolder = SystemManager.getRegisteredInterface(Logger.class);

    static Logger debugLogger = (Logger) debugHolder.getInterface(Logger.class);

    /**
     * Built from level when the class loads, so the category starts at NOTICE.
     */
    static final LogCategory logCategory = new LogCategory("cip.srvc", "debug", "Services", "", level.toString());

    static LevelListener levelListener = new LogLevelListener();

    /**
     * Static fields are initialized in textual order, so logger and levelListener already exist
     * when this block runs.
     */
    static
    {
        logger.registerListener(logCategory, levelListener);
    }

    private ServicesLog()
    {
    }

    static boolean isLoggable(LogLevel newLevel)
    {
        // Delegates to LogLevel.includes with the current level.
        return newLevel.includes(level);
    }

    /**
     * Fetches both handles again and registers the level listener with the TraceControl found now
     * when it is a new one.
     */
    public static void reinitLoggers()
    {
        TraceControl previous = logger;
        loggerHolder = SystemManager.getRegisteredInterface(TraceControl.class);
        logger = (TraceControl) loggerHolder.getInterface(TraceControl.class);
        if (logger != previous)
            logger.registerListener(logCategory, levelListener);

        debugHolder = SystemManager.getRegisteredInterface(Logger.class);
        debugLogger = (Logger) debugHolder.getInterface(Logger.class);
    }
}
