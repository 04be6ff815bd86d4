package cip.snf;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Keeps SnfLog.level in step with the trace level of the package.
 */
final class SnfLevelListener implements LevelListener
{
    public void onLevelChanged(LogLevel level)
    {
        SnfLog.level = level;
    }
}
