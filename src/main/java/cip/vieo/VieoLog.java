package cip.vieo;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Provides the log category and logging handles for the video subsystem.
 */

public class VieoLog {

    /**
     * Threshold read by isEnabled. It stays NOTICE until LogLevelListener reports a change.
     */
    static LogLevel level = LogLevel.NOTICE;

    /**
     * Resolved during class initialization. refresh() can look these handles up again later.
     */
    static ComponentHandle loggerHandle = SystemManager.getRegisteredInterface(TraceControl.class);
    static TraceControl logger = (TraceControl) loggerHandle.getInterface(TraceControl.class);
    static ComponentHandle dispatcherHandle = SystemManager.getRegisteredInterface(Logger.class);
    static Logger dispatcher = (Logger) dispatcherHandle.getInterface(Logger.class);

    /**
     * Static fields initialize in textual order, so level must stay declared above this line.
     */
    final static LogCategory vieoLogger = new LogCategory(
        "cip.vieo",
        "debug",
        "Video",
        "",
        level.toString());

    static LevelListener levelListener = new LogLevelListener();

    static {
        logger.registerListener(vieoLogger, levelListener);
    }

    /**
     * Not instantiable.
     */
    private VieoLog() {

    }
    static boolean isEnabled(LogLevel l) {
            // Argument order matters: the requested level is asked whether it includes the current
            // threshold.
            return l.includes(level);
    }
    public static void refresh() {
        // The lookups are redone here, and the listener is registered with the TraceControl
        // found now when it is a new one.
        TraceControl previous = logger;
        loggerHandle = SystemManager.getRegisteredInterface(TraceControl.class);
        logger = (TraceControl) loggerHandle.getInterface(TraceControl.class);
        if (logger != previous)
            logger.registerListener(vieoLogger, levelListener);
        dispatcherHandle = SystemManager.getRegisteredInterface(Logger.class);
        dispatcher = (Logger) dispatcherHandle.getInterface(Logger.class);
    }
}
