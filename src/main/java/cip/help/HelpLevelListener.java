package cip.help;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Keeps HelpLog.level in step with the trace level of the package.
 */
final class HelpLevelListener implements LevelListener
{
    public void onLevelChanged(LogLevel level)
    {
        HelpLog.level = level;
    }
}
