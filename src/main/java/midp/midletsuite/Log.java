package midp.midletsuite;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * convenience class for logger 
 */
class Log {

	/**
	 * level of the class
	 */
	static LogLevel level = LogLevel.NOTICE;

	/**
	 * binding to the trace control service
	 */
	static final ComponentHandle loggerBinding = SystemManager
			.getRegisteredInterface(TraceControl.class);

	/**
	 * instance of the trace control
	 */
	static final TraceControl logger = (TraceControl) loggerBinding
			.getInterface(TraceControl.class);

	/**
	 * binding to the diagnostics
	 */
	static final ComponentHandle diagnosticsBinding = SystemManager
			.getRegisteredInterface(Logger.class);

	/**
	 * the diagnostics interface
	 */
	static final Logger diagnostics = (Logger) diagnosticsBinding
			.getInterface(Logger.class);

	/**
	 * the logger category for all class in this package.
	 */
	static final LogCategory logCategory = new LogCategory(

			"cip.midp.midletsuite",

			"debug", "MIDP-MIDletSuite", "", level.toString());

	/**
	 * listener for log level changes
	 */
	static LevelListener logListener = (LevelListener) new LogLevelListener();

	/**
	 * Static holder only, never instantiated.
	 */
	private Log () {
	}

	/**
	 * checks if the log level applicable in order to be logged.
	 * 
	 * @param logLevel
	 *            the postulated log level
	 * @return <code>true</code> if <code>logLevel</code> is included in the 
	 * level of logging of this package.
	 */
	static boolean isLoggable (LogLevel logLevel) {
		// Static fields initialize in textual order, so level must stay above logCategory, which
		// reads level.toString(). After register() hooks the listener into the trace service,
		// LogLevelListener replaces level on every change.
		return logLevel.includes(level);
	}

	/**
	 * registers the logger in the trace service.
	 */
	public static final void register () {
		logger.registerListener(logCategory, logListener);
	}

	/**
	 * unregisters the logger in the trace service.
	 */
	public static final void unregister () {
		logger.unregister(logCategory);
	}
}
