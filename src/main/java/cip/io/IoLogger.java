package cip.io;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * This is the message logging domain.
 */
public class IoLogger {
	/**
	 * current message level of the package
	 */
	static LogLevel logLevel = LogLevel.NOTICE;

	/**
	 * This is the message control service for setting message levels
	 */
	static ComponentHandle loggerHandle;

	static TraceControl logService;

	/**
	 * This is the debug trace service for filtered output
	 */
	static ComponentHandle debugHandle;

	static Logger debugLogger;

	/**
	 * logLevel must stay declared above this line. Static initializers run in text order, and
	 * otherwise logLevel would still be null here.
	 */
	static final LogCategory logCategory = new LogCategory("cip.io", "debug",
			"IO", "", IoLogger.logLevel.toString());

	/**
	 * this listener controls trace enable
	 */
	static LevelListener logListener;

	/**
	 * obtain references to message services and register interest in message
	 * level notification
	 */
	static {
		loggerHandle = SystemManager.getRegisteredInterface(TraceControl.class);
		logService = (TraceControl) loggerHandle
				.getInterface(TraceControl.class);

		debugHandle = SystemManager.getRegisteredInterface(Logger.class);
		debugLogger = (Logger) debugHandle.getInterface(Logger.class);

		logListener = new LogLevelListener();

		// The listener keeps logLevel in step with trace-level changes for the "cip.io" category.
		logService.registerListener(logCategory, logListener);
	}

	/**
	 * Constructor
	 */
	private IoLogger() {
	}

	/**
	 * Determine if the current trace filter level includes the specified level.
	 * 
	 * @param level
	 *            the level
	 * @return <i>true</i> if the level includes the current filter level,
	 *         <i>false</i> otherwise
	 */
	static boolean isLevelEnabled(LogLevel level) {
		// True when the given level includes the current filter level.
		return level.includes(logLevel);
	}

	/**
	 * This fetches the handles again and registers the listener again when the trace control
	 * service found now is a new one.
	 */
	public static void refreshLoggers() {

		TraceControl previous = logService;
		loggerHandle = SystemManager.getRegisteredInterface(TraceControl.class);
		logService = (TraceControl) loggerHandle
				.getInterface(TraceControl.class);
		if (logService != previous)
			logService.registerListener(logCategory, logListener);

		debugHandle = SystemManager.getRegisteredInterface(Logger.class);
		debugLogger = (Logger) debugHandle.getInterface(Logger.class);

	}
}
