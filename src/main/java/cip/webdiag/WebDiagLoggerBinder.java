package cip.webdiag;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Bind to LevelChange events for use in
 * web diagnostics.
 * 
 */
final class WebDiagLoggerBinder implements LevelListener
{

    /**
     * Level Change callback.
     * @param level the log level requested
     */
    @Override
    public void onLevelChanged(LogLevel level)
    {
    	// Stores the level that WebDiagLogging.isLoggable compares against on each call.
    	WebDiagLogging.logLevel = level;
    }

}
