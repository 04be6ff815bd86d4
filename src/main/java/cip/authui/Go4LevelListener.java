package cip.authui;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Keeps Go4Logging.defaultLevel in step with the trace level of the Go4 category.
 */
final class Go4LevelListener implements LevelListener
{
    public void onLevelChanged(LogLevel level)
    {
        Go4Logging.defaultLevel = level;
    }
}
