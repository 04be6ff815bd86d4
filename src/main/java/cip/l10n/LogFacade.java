package cip.l10n;

import cip.logger.LevelListener;
import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.Logger;
import cip.logger.TraceControl;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;

/**
 * Trace facade of the localisation package. The LocalizationManager
 * registers the category with the trace registry when it preloads.
 */
public class LogFacade
{
    /**
     * Threshold for isEnabled; NOTICE until the trace control service sets another.
     */
    static LogLevel level = LogLevel.NOTICE;

    static ComponentHandle registryHandle = SystemManager.getRegisteredInterface(TraceControl.class);
    static TraceControl eventRegistry = (TraceControl) registryHandle.getInterface(TraceControl.class);
    static ComponentHandle loggerHandle = SystemManager.getRegisteredInterface(Logger.class);
    static Logger logger = (Logger) loggerHandle.getInterface(Logger.class);

    /**
     * The category of the localisation traces.
     */
    static final LogCategory localeCategory = new LogCategory("cip.l10n", "debug", "Localization", "", level.toString());

    /**
     * Listener of the category's level.
     */
    static LevelListener levelListener = new L10nLevelListener();

    private LogFacade()
    {
    }

    static boolean isEnabled(LogLevel checkLevel)
    {
        return checkLevel.includes(level);
    }

    public static void reload()
    {
        registryHandle = SystemManager.getRegisteredInterface(TraceControl.class);
        eventRegistry = (TraceControl) registryHandle.getInterface(TraceControl.class);
        loggerHandle = SystemManager.getRegisteredInterface(Logger.class);
        logger = (Logger) loggerHandle.getInterface(Logger.class);
    }
}
