/*
 * Gives callers a lazily resolved Logger facade and keeps DebugLog.level in step with the
 * TraceControl service through a registered listener; isEnabled reports true only after
 * ensureLoggers has found all four references.
 */
package cip.core;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Bridge to the logging services registered with the system manager.
 *
 */
public class DebugLog {
    /**
     * Current threshold; LogLevelListener overwrites it whenever the trace service reports a level
     * change.
     */
    static LogLevel level = LogLevel.NOTICE;
    static ComponentHandle loggerService = SystemManager.getRegisteredInterface(TraceControl.class);
    static TraceControl loggerFacade;

    static ComponentHandle debugService = SystemManager.getRegisteredInterface(Logger.class);
    static Logger debugFacade;

    static final LogCategory utilLogger = new LogCategory("cip.util", "debug", "Util", "",
        level.toString());

    static LevelListener loggerListener = new LogLevelListener();

    private DebugLog() {
    }

    /**
     * Any call that had to look something up returns false, so logging is skipped until a later
     * call finds handles and facades all set; the listener is registered only if the TraceControl
     * facade was obtained.
     */
    static boolean ensureLoggers() {
        if ((loggerService == null) || (debugService == null)) {
            loggerService = SystemManager.getRegisteredInterface(TraceControl.class);
            debugService = SystemManager.getRegisteredInterface(Logger.class);
            return false;
        } else if ((loggerFacade == null) || (debugFacade == null)) {
            loggerFacade = (TraceControl) loggerService.getInterface(TraceControl.class);
            debugFacade = (Logger) debugService.getInterface(Logger.class);
            if (loggerFacade != null) {
                loggerFacade.registerListener(utilLogger, loggerListener);
            }
            return false;
        }
        return true;
    }

    /**
     * The parameter shadows the static field, so DebugLog.level names the configured threshold
     * being compared.
     */
    static boolean isEnabled(LogLevel level) {
        if (ensureLoggers()) {
            return level.includes(DebugLog.level);
        }
        return false;
    }

    public static void refreshServices() {
        loggerService = SystemManager.getRegisteredInterface(TraceControl.class);
        debugService = SystemManager.getRegisteredInterface(Logger.class);
    }
}
