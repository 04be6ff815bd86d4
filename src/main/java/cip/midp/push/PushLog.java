package cip.midp.push;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Handles DEBUG logging for the PushRegistry subsystem.
 */
public class PushLog { 
	/**
	 * Starts at NOTICE; LogLevelListener overwrites it once enableLogging registers the listener.
	 */
	static LogLevel logLevel = LogLevel.NOTICE;
	/**
	 * Service lookups run when the class loads.
	 */
	static final ComponentHandle loggerService = SystemManager.getRegisteredInterface(cip.logger.TraceControl.class);
	static final TraceControl logService = (TraceControl) loggerService.getInterface(cip.logger.TraceControl.class);
	static final ComponentHandle debugService = SystemManager.getRegisteredInterface(cip.logger.Logger.class);
	static final Logger debugLog = (Logger) (debugService).getInterface(cip.logger.Logger.class);
	static final LogCategory log = new LogCategory("cip.midp.pushregistry", "debug", "MIDP-PushRegistry", "", logLevel.toString());
	static LevelListener logListener = new LogLevelListener();
	
	private PushLog() {} //static use
	
	/**
	 * Convenience method for checking loglevel.
	 * @param sought the level to check for.
	 * @return <code>true</code> if the given level is enabled for the current PushRegistry log level.
	 */
	static boolean isEnabled(LogLevel sought) {
		// The sought level is checked against the current level, so DEBUG passes only when the
		// current level includes it.
		return sought.includes(logLevel);
	}
	
	public static final void enableLogging() {
		logService.registerListener(log, logListener);
	}
	
	/**
	 * Removes the level listener from the category.
	 */
	public static final void disableLogging() {
		logService.unregisterListener(log, logListener);
	}
}
