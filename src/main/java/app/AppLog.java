package app;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Trace facade of the application manager package. The ApplicationManager
 * registers the channel with the trace registry when it loads and removes
 * it when it unloads.
 */
public class AppLog
{
    /**
     * Threshold for isLoggable; NOTICE until the trace control service sets another.
     */
    static LogLevel level = LogLevel.NOTICE;

    static ComponentHandle registryHandle = SystemManager.getRegisteredInterface(TraceControl.class);
    static TraceControl registry = (TraceControl) registryHandle.getInterface(TraceControl.class);
    static ComponentHandle loggerHandle = SystemManager.getRegisteredInterface(Logger.class);
    static Logger logger = (Logger) loggerHandle.getInterface(Logger.class);

    static final LogCategory channel = new LogCategory("app", "debug", "Applications", "", level.toString());

    /**
     * Listener of the channel's level.
     */
    static LevelListener defaultLevel = new AppLevelListener();

    private AppLog()
    {
    }

    static boolean isLoggable(LogLevel checkLevel)
    {
        return checkLevel.includes(level);
    }

    static boolean isEnabled(LogLevel checkLevel)
    {
        return isLoggable(checkLevel);
    }

    public static void reload()
    {
        registryHandle = SystemManager.getRegisteredInterface(TraceControl.class);
        registry = (TraceControl) registryHandle.getInterface(TraceControl.class);
        loggerHandle = SystemManager.getRegisteredInterface(Logger.class);
        logger = (Logger) loggerHandle.getInterface(Logger.class);
    }
}
