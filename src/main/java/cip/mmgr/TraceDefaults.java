/*
 * Holds package-wide trace settings. The static initializer looks up the registered TraceControl
 * and Logger interfaces and builds a LogCategory from the name constants and the current level.
 * checkLevel compares a requested level against the shared level field, which the listener
 * overwrites whenever its onLevelChanged is called. initializeTrace repeats the same four lookups,
 * and decide accepts every module name.
 */
package cip.mmgr;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Used to capture the trace defaults for each of the classes in this package.
 */
public class TraceDefaults
{
    static LogLevel level = LogLevel.NOTICE;
    static ComponentHandle traceManagerService;
    static TraceControl traceManager;
    static ComponentHandle traceService;
    static Logger traceInterface;

    /* 
     * This is the 'local class trace name' for all trace points in this class.
     */

    final static String TRACE_NAME = "cip.mmgr";
    final static String TRACE_DISPLAYNAME = "MediaManager";
    final static String TRACE_TOOLTIP = "";

    final static LogCategory category;

    static
    {
        traceManagerService = SystemManager.getRegisteredInterface(TraceControl.class);
        traceManager = (TraceControl) traceManagerService.getInterface(TraceControl.class);
        traceService = SystemManager.getRegisteredInterface(Logger.class);
        traceInterface = (Logger) traceService.getInterface(Logger.class);

        // The category takes level.toString() once, at class initialization, so a later change
        // through the listener does not alter the level stored in the category.
        category = new LogCategory(TRACE_NAME,
            "debug",
            TRACE_DISPLAYNAME,
            TRACE_TOOLTIP,
            level.toString());
    }

    private TraceDefaults()
    {

    }

    static boolean decide(String moduleName)
    {
        return true;
    }

    static boolean checkLevel(LogLevel level)
    {
        // The parameter shadows the static field, so the field is named through the class; the
        // result says whether the requested level includes the shared level.
        return level.includes(TraceDefaults.level);
    }

    static LevelListener listener = new LevelListener() {
        @Override
        public void onLevelChanged(LogLevel newLevel)
        {
            TraceDefaults.level = newLevel;
        }
    };

    public static void initializeTrace()
    {
        traceManagerService = SystemManager.getRegisteredInterface(TraceControl.class);
        traceManager = (TraceControl) traceManagerService.getInterface(TraceControl.class);
        traceService = SystemManager.getRegisteredInterface(Logger.class);
        traceInterface = (Logger) traceService.getInterface(Logger.class);
    }

}
