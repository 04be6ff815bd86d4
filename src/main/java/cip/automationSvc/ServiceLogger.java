package cip.automationSvc;

import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.LevelListener;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Class containing references to provide access to cip logging and trace systems
 */
public class ServiceLogger
{
    /**
     * Current trace level
     */
    static LogLevel logLevel = LogLevel.NOTICE;

    /**
     * Reference to TraceControl interface
     */
    static ComponentHandle loggerServiceHolder = SystemManager.getRegisteredInterface(TraceControl.class);
    static TraceControl    loggerService       = (TraceControl) loggerServiceHolder.getInterface(TraceControl.class);

    /**
     * Reference to get access to the LogService.
     */
    static ComponentHandle logSinkHolder = SystemManager.getRegisteredInterface(Logger.class);
    static Logger logSink = (Logger) logSinkHolder.getInterface(Logger.class);

    /**
     *Log Category for all autoSvc logging.
     */
    final static LogCategory automationLogCategory = new LogCategory ("cip.autoService","debug","AutoService","");

    /**
     * Level listener for autoSvc log category
     */
    static LevelListener levelListener = new LogLevelListener();

    /**
     * Determines if the specified log level is active in our logging category.
     *
     * @param level  The log level we wish to check
     * @return true if this logging level is enabled.
     */
    static boolean
    isLevelEnabled (
        LogLevel  level)
    {
        return (level.includes(logLevel));
    }

    /**
     * This method refreshes the logger information if the old logger reference has been rendered invalid.
     */
    public static void refreshLoggers()
    {
        loggerServiceHolder = SystemManager.getRegisteredInterface(TraceControl.class);
        loggerService = (TraceControl) loggerServiceHolder.getInterface(TraceControl.class);

        logSinkHolder = SystemManager.getRegisteredInterface(Logger.class);
        logSink = (Logger) logSinkHolder.getInterface(Logger.class);
    }

    //Nobody should ever create an instance of this class since it only defines static fields and methods.
    private ServiceLogger()
    {


    }
}
