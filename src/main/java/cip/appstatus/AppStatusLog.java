/*
 * Holds the trace level and logging services of cip.appstatus as static fields, looked up when the
 * class loads. The static block registers a level listener so the trace control can change the
 * threshold, and reload looks the services up again.
 */
package cip.appstatus;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Trace facade of the package cip.appstatus: its trace level and the logging services.
 */
public class AppStatusLog
{
    /**
     * Threshold for isEnabled; NOTICE until the trace control service sets another.
     */
    static LogLevel level = LogLevel.NOTICE;

    /**
     * Static fields run in order at class initialization, so control is set before the static
     * block uses it.
     */
    static ComponentHandle controlHandle = SystemManager.getRegisteredInterface(TraceControl.class);
    static TraceControl control = (TraceControl) controlHandle.getInterface(TraceControl.class);
    static ComponentHandle loggerHandle = SystemManager.getRegisteredInterface(Logger.class);
    static Logger logger = (Logger) loggerHandle.getInterface(Logger.class);

    /**
     * The category starts at the threshold's text at load time, NOTICE.
     */
    static final LogCategory category = new LogCategory("cip.appstatus", "debug", "AppStatus", "", level.toString());
    static LevelListener levelListener = new AppStatusLevelListener();

    static
    {
        control.registerListener(category, levelListener);
    }

    private AppStatusLog()
    {
    }

    static boolean isEnabled(LogLevel checkLevel)
    {
        return checkLevel.includes(level);
    }

    /**
     * Looks the logging services up again.
     */
    public static void reload()
    {
        TraceControl previous = control;
        controlHandle = SystemManager.getRegisteredInterface(TraceControl.class);
        control = (TraceControl) controlHandle.getInterface(TraceControl.class);
        // Registers the listener again only when the lookup returns a different trace control
        // instance.
        if (control != previous)
            control.registerListener(category, levelListener);
        loggerHandle = SystemManager.getRegisteredInterface(Logger.class);
        logger = (Logger) loggerHandle.getInterface(Logger.class);
    }
}
