package app;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Keeps AppLog.level in step with the trace level of the applications channel.
 */
final class AppLevelListener implements LevelListener
{
    public void onLevelChanged(LogLevel level)
    {
        AppLog.level = level;
    }
}
