/*
 * Shared logging state for the package: the current level, starting at NOTICE, and the
 * TraceControl and Logger services fetched from SystemManager when the class loads. The static
 * block registers a LogLevelListener for the "cip.http" category, so level changes land in
 * logLevel, which isLoggable compares against.
 */
package device.http;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

public class HttpLog {
    static LogLevel logLevel = LogLevel.NOTICE;
    static ComponentHandle logServiceHandle = SystemManager.getRegisteredInterface(TraceControl.class);
    static TraceControl logService = (TraceControl) logServiceHandle.getInterface(TraceControl.class);
    static ComponentHandle debugServiceHandle = SystemManager.getRegisteredInterface(Logger.class);
    static Logger debugLogger = (Logger) debugServiceHandle.getInterface(Logger.class);
    static final LogCategory logContext = new LogCategory("cip.http", "debug", "Http", "", logLevel.toString());
    static LevelListener logListener = new LogLevelListener();

    private HttpLog() {
    }

    static boolean isLoggable(LogLevel level) {
        return level.includes(logLevel);
    }

    /**
     * Re-fetches both services, and registers the listener again only when a different
     * TraceControl instance comes back, so the same service never gets it twice.
     */
    public static void reloadLogging() {
        TraceControl previous = logService;
        logServiceHandle = SystemManager.getRegisteredInterface(TraceControl.class);
        logService = (TraceControl) logServiceHandle.getInterface(TraceControl.class);
        if (logService != previous)
            logService.registerListener(logContext, logListener);
        debugServiceHandle = SystemManager.getRegisteredInterface(Logger.class);
        debugLogger = (Logger) debugServiceHandle.getInterface(Logger.class);
    }

    static {
        // Static initializers run in text order, so logService and logListener are already set
        // when this runs.
        logService.registerListener(logContext, logListener);
    }
}
