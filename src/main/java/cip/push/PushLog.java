/*
 * Static logging hooks for the push package. At class load they look up the registered
 * TraceControl and Logger services and define the cip.push log category, starting at NOTICE.
 * isLoggable checks a level against the current threshold, and reload fetches both services again
 * from SystemManager, for use when the registered services change.
 */
package cip.push;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

public class PushLog
{
	static LogLevel logLevel = LogLevel.NOTICE;
	static ComponentHandle logServiceRef = SystemManager.getRegisteredInterface( TraceControl.class );
	static TraceControl logService = (TraceControl)logServiceRef.getInterface( TraceControl.class );
	static ComponentHandle debugServiceRef = SystemManager.getRegisteredInterface( Logger.class );
	static Logger debugService = (Logger)debugServiceRef.getInterface( Logger.class );
	final static LogCategory category = new LogCategory( "cip.push", "debug", "PushService",
			"", logLevel.toString() );
	static LevelListener logListener = new LoggerBinding();

	private PushLog() {}

	/**
	 * The result is whatever level.includes reports for the current logLevel; LogLevel decides
	 * which direction counts as included.
	 */
	static boolean isLoggable( final LogLevel level )
	{
		return level.includes( logLevel );
	}

	public static void reload()
	{
		logServiceRef = SystemManager.getRegisteredInterface( TraceControl.class );
		logService = (TraceControl)logServiceRef.getInterface( TraceControl.class );
		debugServiceRef = SystemManager.getRegisteredInterface( Logger.class );
		debugService = (Logger)debugServiceRef.getInterface( Logger.class );
	}
}
