/*
 * Package-wide logging handles. When the class is first initialized, static fields look up the
 * trace control and logger in the SystemManager registry and build the log categories.
 * PropertyManager registers and unregisters those categories when the module preloads and unloads.
 * isEnabled checks a requested level against the package level in logLevel before each log call.
 * initializeTrace repeats the registry lookups.
 */
package cip.props;

import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.logger.LevelListener;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Package level default debug trace.
 */

public class TraceDefaults {

	static LogLevel logLevel = LogLevel.NOTICE;

	/**
	 * These lookups run once during class initialization, and initializeTrace later replaces both
	 * references the same way.
	 */
	static ComponentHandle logManagerHolder = SystemManager.getRegisteredInterface(TraceControl.class);
	static TraceControl logManager = (TraceControl) logManagerHolder.getInterface(TraceControl.class);

	static ComponentHandle errorLoggerHolder = SystemManager.getRegisteredInterface(Logger.class);
	static Logger errorLogger = (Logger) errorLoggerHolder.getInterface(Logger.class);

	final static LogCategory debugTrace =  new LogCategory("cip.props", "debug", "Properties", "", TraceDefaults.logLevel.toString());
	final static LogCategory configTrace =  new LogCategory("Config", "show", "Config", "", "");
	final static LogCategory outOfServiceTrace =  new LogCategory("lastoutofservice", "show", "lastoutofservice", 
	                                                              "display last unregistration information", "");
	static LevelListener traceListener = new LogLevelListener();

	private TraceDefaults() {
	}

	/**
	 * Asks the argument level whether it includes logLevel, so the answer changes only with the
	 * argument or with logLevel.
	 */
	static boolean isEnabled(LogLevel minimumLogLevel) {
		return minimumLogLevel.includes(logLevel);
	}
	
	/**
	 * Fetch the trace control and logger interfaces again.
	 */
	public static void initializeTrace() {
		logManagerHolder = SystemManager.getRegisteredInterface(TraceControl.class);
		logManager = ((TraceControl) logManagerHolder.getInterface(TraceControl.class));
		errorLoggerHolder = SystemManager.getRegisteredInterface(Logger.class);
		errorLogger = (Logger) errorLoggerHolder.getInterface(Logger.class);
	}
}
