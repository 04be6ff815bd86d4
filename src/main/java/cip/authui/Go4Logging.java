package cip.authui;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Holds the logging services and the debug log category of the application.
 */
public class Go4Logging
{
	static LogLevel defaultLevel = LogLevel.NOTICE;
	/**
	 * Static fields initialise in declaration order at class load. These lookups must stay above
	 * the static block, which uses loggerService.
	 */
	static ComponentHandle loggerServiceHandle = SystemManager.getRegisteredInterface(TraceControl.class);
	static TraceControl loggerService = (TraceControl) loggerServiceHandle.getInterface(TraceControl.class);
	static ComponentHandle debugServiceHandle = SystemManager.getRegisteredInterface(Logger.class);
	static Logger debugService = (Logger) debugServiceHandle.getInterface(Logger.class);

	final static LogCategory debugCategory = new LogCategory("cip.go4", "debug", "Go4", "");
	static LevelListener debugSink = new Go4LevelListener();
	
	static {
		/* register the listener for the debug category */
		loggerService.registerListener(debugCategory, debugSink);
	}

	/* static helpers only, so disallow construction */
	private Go4Logging ()
	{
	}

	/**
	 * Check to see if a given level would be logged.
	 * @param level the level to check
	 * @return <code>true</code> if the level would be logged
	 */
	static boolean isLoggable(LogLevel level)
	{
		// defaultLevel starts at NOTICE; the registered listener changes it.
		return level.includes(defaultLevel);
	}

	/**
	 * The four service fields are refreshed here. The debugSink registration from the static
	 * block is repeated when the TraceControl is a new one.
	 */
	public static void reloadServices() {
		final TraceControl oldService = loggerService;
		loggerServiceHandle = SystemManager.getRegisteredInterface(TraceControl.class);
		loggerService = (TraceControl) loggerServiceHandle.getInterface(TraceControl.class);
		debugServiceHandle = SystemManager.getRegisteredInterface(Logger.class);
		debugService = (Logger) debugServiceHandle.getInterface(Logger.class);
		if (loggerService != oldService)
			loggerService.registerListener(debugCategory, debugSink);
	}
}
