package cip.midp.rms;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Logging support for the RMS classes.
 */
public class RmsLog {

	// fields:
	// .................................................................................................................
	/**
	 * the currently logging level
	 */
	static LogLevel logLevel = LogLevel.NOTICE;

	/**
	 * the trace control for this class
	 */
	static final ComponentHandle loggerHolder = SystemManager.getRegisteredInterface(TraceControl.class);
	/**
	 * loggerHolder must be initialized before this line, for the same reason.
	 */
	static final TraceControl logger = (TraceControl) loggerHolder.getInterface(TraceControl.class);

	/**
	 * the diagnostics logger
	 */
	static final ComponentHandle diagnosticsHolder = SystemManager.getRegisteredInterface(Logger.class);
	static final Logger diagnostics = (Logger) diagnosticsHolder.getInterface(Logger.class);

	/**
	 * the log category for the rms
	 */
	static final LogCategory logSource = new LogCategory(
			"cip.midp.rms",
			"debug",
			"MIDP-RMS",
			"",
			logLevel.toString()
	);

	/**
	 * the listener for the log events
	 */
	static LevelListener listener = new LogLevelListener();


	// constructors:
	// .................................................................................................................
	/**
	 * a "utility class"
	 */
	private RmsLog() {
	}


	// static logging functions:
	// .................................................................................................................

	/**
	 * Determines if given log level is loggable compared with current setting.
	 *
	 * @param level log level to be compared
	 * @return true if given level is loggable, otherwise false.
	 */
	static boolean isLoggable(LogLevel level) {
		// Every logging call in the package is guarded by this check against the level last set by
		// the listener.
		return level.includes(logLevel);
	}


	// clients and listeners:
	// .................................................................................................................
	/**
	 * switches on logging
	 */
	public static final void attachListener() {
		// switch on debugging
		logger.registerListener(logSource, listener);
	}

	/**
	 * switches off the logging of the rms
	 */
	public static final void detachListener() {
		// switch off debugging
		logger.unregisterListener(logSource, listener);
	}

}
