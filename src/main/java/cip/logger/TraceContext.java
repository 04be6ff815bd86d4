package cip.logger;

import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 *  Storage and access methods for log category related information.
 *  <br>
 *  A short explanation for some attributes:
 *  <ol>
 *   <li><code>traceLevel</code>
 *    minimal LogLevel of trace events to be printed
 *   <li><code>traceServiceHandle</code>
 *    ComponentHandle for the TraceControl service
 *   <li><code>traceService</code>
 *    TraceControl interface from the ComponentHandle
 *   <li><code>traceCommand</code>
 *    LogCategory for the trace level
 *   <li><code>showCommand</code>
 *    LogCategory for the show command
 *   <li><code>levelListener</code>
 *    LevelListener for the trace level
 *  </ol>
 */
public class TraceContext 
{
    /**
     * Default threshold: DEBUG and INFO events are suppressed until a listener sets another level.
     */
    static LogLevel traceLevel = LogLevel.NOTICE;
    
    /**
     * Looked up once when the class is initialized. reconnect repeats each lookup.
     */
    static ComponentHandle traceServiceHandle =
            SystemManager.getRegisteredInterface(TraceControl.class);
    static TraceControl traceService =
            (TraceControl)traceServiceHandle.getInterface(TraceControl.class);

    static ComponentHandle loggerHandle = 
            SystemManager.getRegisteredInterface(Logger.class);
    public static Logger logger = 
            (Logger)loggerHandle.getInterface(Logger.class);

    /**
     * Declared after traceLevel, so static initialization order gives it the name of the initial
     * level, "NOTICE", as its last argument.
     */
    final static LogCategory traceCommand =
        new LogCategory( 
                "cip.io.MyTraceTest", 
                "debug", 
                "MyTraceTest", 
                "EnableTrace", 
                traceLevel.toString());

    final static LogCategory showCommand =
        new LogCategory( 
                "cip.io.MyTraceTest", 
                "show", 
                "MyCmd", 
                "Show");
            
    /**
     * Default listener that writes traceLevel when notified.
     */
    static LevelListener levelListener = new LevelSetter();

    /*
     * This class is only a container for information.
     */
    private TraceContext() {}
    
    /**
     * Test if a message, diagnosed at level, is to be written.
     */
    public static boolean isEnabled(LogLevel level)
    {
        // For example, with traceLevel NOTICE (30000), WARN (40000) is enabled and DEBUG (10000)
        // is not. With OFF, only OFF itself passes.
        return (level.includes(traceLevel));
    }

    public static void reconnect()
    {
        // Each interface is taken from its freshly looked-up handle, so the handle must be
        // reassigned before the interface.
        traceServiceHandle =
            SystemManager.getRegisteredInterface(TraceControl.class);

        traceService =
            (TraceControl)traceServiceHandle.getInterface(TraceControl.class);

        loggerHandle = SystemManager.getRegisteredInterface(Logger.class);

        logger = (Logger)loggerHandle.getInterface(Logger.class);
    }
}
