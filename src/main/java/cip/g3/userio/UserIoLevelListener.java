package cip.g3.userio;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Keeps UserIoLog.level in step with the trace level of the package.
 */
final class UserIoLevelListener implements LevelListener
{
    public void onLevelChanged(LogLevel level)
    {
        UserIoLog.level = level;
    }
}
