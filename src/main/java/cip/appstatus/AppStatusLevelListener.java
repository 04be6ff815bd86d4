package cip.appstatus;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Keeps AppStatusLog.level in step with the trace level of the package.
 */
final class AppStatusLevelListener implements LevelListener
{
    public void onLevelChanged(LogLevel level)
    {
        AppStatusLog.level = level;
    }
}
