/*
 * Holds static handles to the trace control and detail logger, which SystemManager looks up when
 * the class loads, along with the directory log category and its level listener. isEnabled tests a
 * level against debugLevel, which starts at NOTICE. refreshLoggers looks up both interfaces again
 * and re-registers the category only when the trace control instance has changed, so the same
 * control never gets the listener twice.
 */
package call.dir;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

public class DirLog {

	static LogLevel debugLevel = LogLevel.NOTICE;
	static ComponentHandle logBinding = SystemManager.getRegisteredInterface(TraceControl.class);
	static TraceControl logger = (TraceControl)logBinding.getInterface(TraceControl.class);
	static ComponentHandle detailBinding = SystemManager.getRegisteredInterface(Logger.class);
	static Logger detailLogger = (Logger)detailBinding.getInterface(Logger.class);

	static final LogCategory logCategory = new LogCategory("cip.dir", "debug", "Directory", "");
	static LevelListener logHandler = new DirLevelListener();
	
	static {
		// The category handler is registered at class load, and again by refreshLoggers
		// with a new trace control.
		logger.registerListener(logCategory, logHandler);
	}
	
	private DirLog() {}

	static boolean isEnabled(LogLevel level) { 
		return level.includes(debugLevel);
	}

	public static void refreshLoggers() {
		TraceControl previous = logger;
		logBinding = SystemManager.getRegisteredInterface(TraceControl.class);
		logger = (TraceControl)logBinding.getInterface(TraceControl.class);
		if (logger != previous)
			logger.registerListener(logCategory, logHandler);
		detailBinding = SystemManager.getRegisteredInterface(Logger.class);
		detailLogger = (Logger)detailBinding.getInterface(Logger.class);
	}

}
