/*
 * Gathers static logging state for the media package. It holds the trace-control and logger
 * services fetched from SystemManager at class load and a category named for the package. It also
 * holds the listener that registerLogger and unregisterLogger attach to and detach from that
 * category.
 */
package cip.midp.media;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

public class MidpMediaLog {
    static LogLevel        logLevel         = LogLevel.NOTICE;
    final static ComponentHandle   logServiceHandle = SystemManager.getRegisteredInterface(TraceControl.class);
    final static TraceControl      logService       = (TraceControl)logServiceHandle.getInterface(TraceControl.class);
    final static ComponentHandle   debugServiceHandle = SystemManager.getRegisteredInterface(Logger.class);
    final static Logger            debugService       = (Logger)debugServiceHandle.getInterface(Logger.class);
    /**
     * Initialized after logLevel because static fields run in order, so the category starts at
     * NOTICE; later changes to logLevel do not reach it.
     */
    final static LogCategory   mediaLogger	  = new LogCategory("cip.midp.media", "debug", "MIDP-Media", "", logLevel.toString());
    static LevelListener           logSink;

    static {
        logSink	= new LoggerConfigurator();
    }

    private MidpMediaLog() {}

    static boolean isLoggable(LogLevel ll) {
        if (ll.includes(logLevel))
            return true;

        return false;
    }

    public final static void registerLogger() {
        logService.registerListener(mediaLogger, logSink);
    }

    public final static void unregisterLogger() {
        logService.unregisterListener(mediaLogger, logSink);
    }
}
