package cip.midp.media;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Keeps the log level of the media package in sync with the logger.
 */
final class LoggerConfigurator implements LevelListener
{

    LoggerConfigurator()
    {
        super();
    }
    
    /**
     * Copies each new level into MidpMediaLog so its isLoggable checks follow the logger.
     */
    @Override
    public void onLevelChanged(final LogLevel toLevel) {
        MidpMediaLog.logLevel = toLevel;
    }

}
