/*
 * Static holder for the VPN log level, the log category, and the trace-control and logger services
 * looked up from SystemManager. Static fields initialize in textual order, so logLevel is set
 * before logCategory reads its name. The services also exist before the static block registers the
 * category with traceControl. isLoggable tests a level against logLevel, and reload fetches both
 * services again.
 */
package cip.vpn;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

public class VpnLogger {
	static LogLevel logLevel = LogLevel.NOTICE;
	
	static ComponentHandle loggerService = SystemManager.getRegisteredInterface(TraceControl.class);
	static TraceControl traceControl = (TraceControl) loggerService.getInterface(TraceControl.class);
	
	static ComponentHandle tracerService = SystemManager.getRegisteredInterface(Logger.class);
	static Logger tracer = (Logger) tracerService.getInterface(Logger.class);
	
	static final LogCategory logCategory = new LogCategory("cip.vpn", "debug", "Vpn","",logLevel.toString());
	static LevelListener logSink = new VpnLoggerBinder();
	
	static {
		// The category is registered once per class load. reload() replaces the services and
		// registers it again when the service is a new one.
		traceControl.registerListener(logCategory, logSink);
	}
	
	private VpnLogger() {		
	}
	
    static boolean isLoggable(LogLevel lvl) {    	
        return lvl.includes(logLevel);
    }    
    
    public static void reload() {
		TraceControl previous = traceControl;
		loggerService = SystemManager.getRegisteredInterface(TraceControl.class);
		traceControl = (TraceControl) loggerService.getInterface(TraceControl.class);			
		if (traceControl != previous)
			traceControl.registerListener(logCategory, logSink);
		
		// The tracer is fetched again on every reload, whether or not trace control changed.
		tracerService = SystemManager.getRegisteredInterface(Logger.class);
		tracer = (Logger) tracerService.getInterface(Logger.class);
    }

}
