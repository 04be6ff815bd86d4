/*
 * Looks up the trace-control and logger services when the class loads. It registers a trace
 * category whose level changes are copied back into the shared level field.
 */
package cip.trace;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Provides the log category and logging handles for the trace subsystem.
 */

public class TraceLog
{
    static LogLevel level = LogLevel.NOTICE;

    static ComponentHandle logServiceHandle = SystemManager.getRegisteredInterface(TraceControl.class);
    static TraceControl logService = (TraceControl)logServiceHandle.getInterface(TraceControl.class);
    static ComponentHandle dispatcherHandle = SystemManager.getRegisteredInterface(Logger.class);
    static Logger dispatcher = (Logger)dispatcherHandle.getInterface(Logger.class);

    /**
     * Field initializers run in order, so the category's default level string is NOTICE, taken
     * from the field above.
     */
    final static LogCategory traceCategory = new LogCategory(
                                          "cip.trace", "debug",
                                          "Trace", "", level.toString());

    static LevelListener levelListener = new TraceLevelListener();

    static {
        // Registration happens after every field is set, so both the category and the listener
        // exist when it runs.
        logService.registerListener(traceCategory, levelListener);
    }
    /**
     * Not instantiable.
     */
    private TraceLog() {

    }
}
