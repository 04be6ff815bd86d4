/*
 * Provides package-wide logging state. At class initialization it fetches the trace-control and
 * debug logger services from SystemManager and defines the MIDlet log category. logLevel is the
 * threshold that callers test through isLogging before building message text. registerLogger and
 * unregisterLogger attach and detach a LoggerSetter on that category.
 */
package cip.midp.midlet;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

public class MidletLogger 
{
  static LogLevel logLevel = LogLevel.NOTICE;
  static final ComponentHandle loggerBinding = SystemManager.getRegisteredInterface( TraceControl.class );
  static final TraceControl logService = (TraceControl) loggerBinding.getInterface( TraceControl.class );
  static final ComponentHandle debugBinding = SystemManager.getRegisteredInterface( Logger.class );
  static final Logger debugLogger = (Logger) debugBinding.getInterface( Logger.class );
  /**
   * The category's initial level string comes from logLevel, which is NOTICE when the class loads.
   */
  static final LogCategory midletLogChannel = new LogCategory( "cip.midp.midlet", "debug", "MIDP-MIDlet", "", logLevel.toString() );
  static LevelListener logListener = new LoggerSetter();
  
  private MidletLogger() {}

  static boolean isLogging( LogLevel level ) 
  {
    return level.includes( logLevel );
  }

  public static final void registerLogger() 
  {
    logService.registerListener( midletLogChannel, logListener );
  }
  
  public static final void unregisterLogger() 
  {
    logService.unregisterListener( midletLogChannel, logListener );
  }

}
