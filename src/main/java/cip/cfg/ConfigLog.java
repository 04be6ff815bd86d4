/*
 * Holds the config package's shared logging state: a current level, plus core and debug loggers
 * looked up from the SystemManager registry when the class loads. Callers gate each message with
 * isLoggable before writing to debugLog. refreshLoggers repeats the registry lookups so that
 * interfaces registered later are picked up.
 */
package cip.cfg;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

public class ConfigLog {

    private ConfigLog() {
    }

    /**
     * Starts at NOTICE and is replaced whenever LoggerListener receives a level change.
     */
    static LogLevel logLevel = LogLevel.NOTICE;
    static ComponentHandle coreLogSource = SystemManager.getRegisteredInterface(TraceControl.class);
    static TraceControl coreLog = ((TraceControl) coreLogSource.getInterface(TraceControl.class));
    static ComponentHandle debugLogSource = SystemManager.getRegisteredInterface(Logger.class);
    static Logger debugLog = ((Logger) debugLogSource.getInterface(Logger.class));
    static final LogCategory configTrace = new LogCategory("cip.cfg", "debug", "Config", "");
    static LevelListener levelListener = new LoggerListener();

    static boolean isLoggable(LogLevel levelToCheck) {
        if (levelToCheck.includes(logLevel)) {

            return true;
        }

        return false;
    }

    public static void refreshLoggers() {
        coreLogSource = SystemManager.getRegisteredInterface(TraceControl.class);
        coreLog = ((TraceControl) coreLogSource.getInterface(TraceControl.class));
        debugLogSource = SystemManager.getRegisteredInterface(Logger.class);
        debugLog = ((Logger) debugLogSource.getInterface(Logger.class));
    }
}
