/*
 * Holds the graphics package's shared logging state: a current level that starts at NOTICE and is
 * replaced by LogLevelSetter, plus the trace-control and logger interfaces looked up from
 * SystemManager when the class loads.
 */
package cip.display;

import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

public class GraphicsLog {
    static cip.logger.LogLevel logger = cip.logger.LogLevel.NOTICE;

    static ComponentHandle loggerService = SystemManager
            .getRegisteredInterface(cip.logger.TraceControl.class);

    static cip.logger.TraceControl loggerInterface = (cip.logger.TraceControl) loggerService
            .getInterface(cip.logger.TraceControl.class);

    static ComponentHandle debugService = SystemManager
            .getRegisteredInterface(cip.logger.Logger.class);

    static cip.logger.Logger debugLog = (cip.logger.Logger) debugService
            .getInterface(cip.logger.Logger.class);

    final static cip.logger.LogCategory logChannel = new cip.logger.LogCategory(
            "cip.g3.r2d", "debug", "Graphics", "", logger.toString());

    static cip.logger.LevelListener logSink = new LogLevelSetter();

    private GraphicsLog() {
    }

    /**
     * True when the given level includes the current level; Rect.intersectInto checks this before
     * logging.
     */
    static boolean isLoggable(cip.logger.LogLevel level) {
        if (level.includes(logger)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up the logger interfaces again.
     */
    public static void reloadLoggers() {
        // Repeats the lookups made at class load, replacing all four static service and interface
        // references.
        loggerService = SystemManager
                .getRegisteredInterface(cip.logger.TraceControl.class);

        loggerInterface = (cip.logger.TraceControl) loggerService
                .getInterface(cip.logger.TraceControl.class);

        debugService = SystemManager
                .getRegisteredInterface(cip.logger.Logger.class);

        debugLog = (cip.logger.Logger) debugService
                .getInterface(cip.logger.Logger.class);
    }
}
