/*
 * Holds the menu app's static logging state: the trace control and logger looked up through
 * SystemManager when the class initializes, the current level that LoggerListener overwrites, and
 * the log category that MenuApp registers with the trace control. Callers test isLoggable before
 * building a message, and rebindLoggers swaps in freshly looked up interfaces.
 */
package cip.g3.menuapp;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

public class MenuAppLoggers {
	private MenuAppLoggers()
	{
	}
	
	static LogLevel logLevel = LogLevel.NOTICE;
	
	static ComponentHandle loggerServiceBinding = SystemManager
			.getRegisteredInterface(TraceControl.class);
	static TraceControl loggerService = (TraceControl)loggerServiceBinding.getInterface(TraceControl.class);
	static ComponentHandle loggerBinding = SystemManager
			.getRegisteredInterface(Logger.class);
	static Logger logger = (Logger)loggerBinding.getInterface(Logger.class);
	
	/**
	 * Its level text comes from logLevel at class initialization, so it is NOTICE.
	 */
	final static LogCategory logConfig = new LogCategory("cip.menuapp","debug","MenuApp","",logLevel.toString());
	static LevelListener logListener = new LoggerListener();
	
	
	/**
	 * Asks the given level whether it includes the current logLevel; callers pass DEBUG.
	 */
	static boolean isLoggable(LogLevel level) {
		return level.includes(logLevel);
	}
	
	
	
	/**
	 * Replaces both bindings and both interfaces obtained at class initialization with new
	 * lookups.
	 */
	public static void rebindLoggers()
	{
		loggerServiceBinding = SystemManager
				.getRegisteredInterface(TraceControl.class);
		loggerService = (TraceControl)loggerServiceBinding.getInterface(TraceControl.class);
		loggerBinding = SystemManager
				.getRegisteredInterface(Logger.class);
		logger = (Logger)loggerBinding.getInterface(Logger.class);		 
	}
	
}
