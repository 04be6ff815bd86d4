package cip.tftp;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Keeps TftpLog.level in step with the trace level of the package.
 */
final class TftpLevelListener implements LevelListener
{
    public void onLevelChanged(LogLevel level)
    {
        TftpLog.level = level;
    }
}
