package cip.msg;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Static state for the "cip.msg" log category. Both interfaces are looked up when the class loads.
 */
public class MessageLog
{
	static LogLevel level=LogLevel.NOTICE;

	static ComponentHandle loggerRef=SystemManager.getRegisteredInterface(TraceControl.class);
	static TraceControl logger=(TraceControl)loggerRef.getInterface(TraceControl.class);

	static ComponentHandle domainRef=SystemManager.getRegisteredInterface(Logger.class);
	static Logger domainLogger=(Logger)domainRef.getInterface(Logger.class);

	final static LogCategory component=new LogCategory("cip.msg","debug","Messages","",level.toString());

	static LevelListener ll=new MessageLevelListener();

	/**
	 * Registered at class load (and again by refresh with a new TraceControl), so level changes reach
	 * MessageLevelListener, which writes level.
	 */
	static
	{
		 logger.registerListener(component, ll);
	}

	private MessageLog()
	{

	}

    /**
     * True when the argument's level includes the current category level.
     */
    static boolean isEnabled(LogLevel level)
    {
       return level.includes(MessageLog.level);
    }

    /**
     * Re-reads both interfaces and registers the level listener again when it is a new one.
     */
    public static void refresh()
    {
      TraceControl previous = logger;
      loggerRef=SystemManager.getRegisteredInterface(TraceControl.class);
	  logger=(TraceControl)loggerRef.getInterface(TraceControl.class);
	  if (logger != previous)
	  	logger.registerListener(component, ll);

	  domainRef=SystemManager.getRegisteredInterface(Logger.class);
	  domainLogger=(Logger)domainRef.getInterface(Logger.class);
    }
}
