/*
 * Static holder of the logging services for call-agent code: a threshold level (NOTICE by
 * default), a log category, and Logger and TraceControl instances that are looked up from
 * SystemManager at class initialization.
 */
package cip.callagent;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

public class CallAgentLog {
	static LogLevel logLevel = LogLevel.NOTICE;

	static ComponentHandle traceHandle = SystemManager
			.getRegisteredInterface(TraceControl.class);

	static TraceControl traceControl = (TraceControl) traceHandle
			.getInterface(TraceControl.class);

	static ComponentHandle loggerHandle = SystemManager
			.getRegisteredInterface(Logger.class);

	static Logger logger = (Logger) loggerHandle.getInterface(Logger.class);
	static final LogCategory LOG_CATEGORY = new LogCategory(
			"cip.callagent",
			"debug",
			"CallAgent",
			"");

	private CallAgentLog() {
	}

	static LevelListener levelListener = new CallAgentLevelListener();

	static boolean isLogEnabled(LogLevel level) {
		// Delegates to the given level's includes, passing the current threshold.
		return level.includes(logLevel);
	}

	/**
	 * Each handle is looked up again before its interface is fetched from it, so services
	 * registered after class load are picked up. The order within each pair must stay handle
	 * first, then interface.
	 */
	public static void refreshLogServices() {
		// Trace
		traceHandle = SystemManager.getRegisteredInterface(TraceControl.class);
		traceControl = (TraceControl) traceHandle.getInterface(TraceControl.class);

		// Log
		loggerHandle = SystemManager.getRegisteredInterface(Logger.class);
		logger = (Logger) loggerHandle.getInterface(Logger.class);
	}

}
