/*
 * Static holder for this package's logging. At class load it looks up the registered TraceControl
 * and Logger services and builds the "cip.midp.lcdui" category at the NOTICE level. enableLogging
 * and disableLogging add or remove a LoggerInstaller as the level listener for that category
 * through TraceControl.
 */
package cip.midp.ui;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

  public class LcduiLog {

    static LogLevel level = LogLevel.NOTICE;
    static final ComponentHandle traceHandle = SystemManager.getRegisteredInterface(TraceControl.class);
    static final TraceControl traceControl = (TraceControl) traceHandle.getInterface( TraceControl.class );
    static final ComponentHandle loggerHandle = SystemManager.getRegisteredInterface(Logger.class);
    public static final Logger loggerService = (Logger) loggerHandle.getInterface( Logger.class );
    static final LogCategory logger = new LogCategory( "cip.midp.lcdui", "debug",
                     "MIDP-LCDUI", "", level.toString() );
    static LevelListener levelListener = new LoggerInstaller();


    private LcduiLog(){

    }

    static boolean isEnabled( LogLevel level )
    {
        // The parameter shadows the static field, so the class name is needed here to read the
        // package level rather than the argument.
        return level.includes(LcduiLog.level);
    }


    public static final void enableLogging(){
        traceControl.registerListener( logger, levelListener );
    }

    public static final void disableLogging(){
          traceControl.unregisterListener( logger, levelListener );
    }


  }
