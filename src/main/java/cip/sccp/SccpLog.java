package cip.sccp;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * <p/>
 * Provides access to a specific logger.
 * <p/>
 * <dl>
 * <dt>SCCP</dt>
 * <dd>default Logging for SCCP protocol messages.</dd>
 * </dl>
 */
public class SccpLog
{

	/**
	 * Fixed at NOTICE; the same value also sets the default level string of the category below.
	 */
	static LogLevel level = LogLevel.NOTICE;

	static  ComponentHandle logManagerHandle = SystemManager.getRegisteredInterface(TraceControl.class);

	static TraceControl logManager = (TraceControl) logManagerHandle.getInterface(TraceControl.class);

	static  ComponentHandle loggerHandle = SystemManager.getRegisteredInterface(Logger.class);

	static Logger logger = (Logger) loggerHandle.getInterface(Logger.class);

	/* the tag for this logger */
	static final LogCategory loggerTag =
	        new LogCategory("cip.sccp", "debug", "SCCP", "", level.toString() );

	/* logging event processor. */
	static LevelListener logListener = new LoggerHandler();

	/**
	 * Runs once when the class loads. Static initializers run in textual order, so the log manager
	 * handle above is already resolved.
	 */
	static
	{
		/* register the default logger */
		logManager.registerListener(loggerTag, logListener);
	}

	/**
	 * defaults prevent accidental instantiation.
	 */
	private SccpLog()
	{
	}

	/**
	 * returns a flag indicating whether the default log is loggable with
	 * respects to the level.
	 */
	static boolean isLoggable( LogLevel level )
	{
		// Compares the requested level against the configured level held in the static field, not
		// the parameter.
		return level.includes( SccpLog.level);
	}
}
