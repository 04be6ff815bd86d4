/*
 * Holds the call UI's logging state in static fields, set once when the class loads: a
 * trace-control service and a logger service, each looked up through the system manager's
 * registry, plus a log category, a level listener and a minimum level. The logger service is the
 * only public field, and reloadServices repeats the lookups later.
 */
package cip.callui;

import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.LevelListener;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * This class contains references to the logging services and the log level of the call UI
 */
public class CallUiLog {
    static LogLevel logLevel = LogLevel.NOTICE;
    /**
     * Static fields are set in the order they are written, so each holder is fetched before the
     * line that reads its interface.
     */
    static ComponentHandle logServiceHolder = SystemManager.getRegisteredInterface(TraceControl.class);
    static TraceControl logService = (TraceControl)logServiceHolder.getInterface(TraceControl.class);
    static ComponentHandle debugServiceHolder = SystemManager.getRegisteredInterface(Logger.class);
    public static Logger debugService = (Logger)debugServiceHolder.getInterface(Logger.class);
    static final LogCategory logger = new LogCategory("cip.callui", "debug", "CallUI", "");
    static LevelListener logOutput = null;
	
	static {
		logOutput = new CallUiLevelListener();
    }
	
	private CallUiLog() {
    }
    
	/**
	 * Returns true for any category, including null.
	 */
	public static boolean isDebugEnabled(final String category) {
    	return true;
    }

	/**
	 * Delegates to LogLevel.includes, passing logLevel, which starts at NOTICE.
	 */
	public static boolean isLevelEnabled(final LogLevel level) {
    	return level.includes(logLevel);
    }
    
	/**
	 * Fetches each holder before its interface, in the same order as the field initializers, so
	 * the two service fields point at whatever is registered when this is called.
	 */
	public static void reloadServices() {
		logServiceHolder = SystemManager.getRegisteredInterface(TraceControl.class);
    	logService = (TraceControl)logServiceHolder.getInterface(TraceControl.class);
    	debugServiceHolder = SystemManager.getRegisteredInterface(Logger.class);
    	debugService = (Logger)debugServiceHolder.getInterface(Logger.class);
    }
    
}
