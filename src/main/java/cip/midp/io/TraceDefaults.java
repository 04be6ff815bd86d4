package cip.midp.io;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Wrapper class to simplify tracing and to make it efficient.
 *
 */
public class TraceDefaults
{
	/* Current trace level */
	static LogLevel level = LogLevel.NOTICE;
	
	/* Trace interfaces */
	static final ComponentHandle traceManagerService = SystemManager.getRegisteredInterface(TraceControl.class);
	static final TraceControl traceManager = (TraceControl)traceManagerService.getInterface(TraceControl.class);
	static final ComponentHandle traceService = SystemManager.getRegisteredInterface(Logger.class);
	public static final Logger traceInterface = (Logger)traceService.getInterface(Logger.class);
	
    /*
     * Trace definitions
     */
    /* Trace name */
	static final String TRACE_NAME = "cip.midp.io";
	/* Trace displayname */
	static final String TRACE_DISPLAYNAME = "MIDP-IO";
	/* Trace tooltip */
	static final String TRACE_TOOLTIP = "";

    /* Trace category */
	static final LogCategory category = new LogCategory(
	        TRACE_NAME,
	        "debug",
	        TRACE_DISPLAYNAME,
	        TRACE_TOOLTIP,
	        level.toString()
	);

	/* Listener that keeps the trace level up to date */
	static LevelListener listener = new TraceLevelListener();

	private TraceDefaults() {}

	/** Do we want the log message? */
	static boolean decide(String funcName) {
		return true;
	}
	
	/**
	 * Checks that the trace level is equal or higher than the trace level
	 * set in this component.
	 */
	 static boolean checkLevel(LogLevel traceLevel) {
	    return traceLevel.includes(level);
	}
	
	/**
	 * Register this class to the system components information.
	 */
	public static final void register() {
		traceManager.registerListener(category, listener);
	}

	public static final void unregister() {
		traceManager.unregisterListener(category, listener);
	}
}
