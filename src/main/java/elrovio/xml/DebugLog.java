package elrovio.xml;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Package level debug trace of the XML library.
 */
public class DebugLog {

    /**
     * Set by the level listener registered for xmlTrace; starts at NOTICE.
     */
    static LogLevel level = LogLevel.NOTICE;

    static TraceControl logManager;
    static Logger output;

    static final LogCategory xmlTrace = new LogCategory("elrovio.xml", "debug", "Xml", "", level.toString());
    static LevelListener traceListener = new LoggerAdapter();

    static {
        reload();
    }

    private DebugLog() {
    }

    static boolean isEnabled(LogLevel minimumLevel) {
        return output != null && minimumLevel.includes(level);
    }

    /**
     * Fetch the trace control and logger interfaces again and register the level listener with the
     * trace control.
     */
    public static void reload() {
        ComponentHandle control = SystemManager.getRegisteredInterface(TraceControl.class);
        ComponentHandle logger = SystemManager.getRegisteredInterface(Logger.class);
        TraceControl newManager = control == null ? null : (TraceControl) control.getInterface(TraceControl.class);
        output = logger == null ? null : (Logger) logger.getInterface(Logger.class);
        if (newManager != null && newManager != logManager)
            newManager.registerListener(xmlTrace, traceListener);
        logManager = newManager;
    }
}
