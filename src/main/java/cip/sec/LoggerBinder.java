package cip.sec;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Keeps the log level of this package in step with the logger.
 */
final class LoggerBinder
    implements LevelListener
{
    @Override
    public void onLevelChanged (final LogLevel level)
    {
        // Each level change is copied into SecurityLogger.logLevel.
        SecurityLogger.logLevel = level;
    }
}
