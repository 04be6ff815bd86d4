package cip.comp;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Keeps ComponentLog.level in step with the trace level of the package.
 */
final class ComponentLevelListener implements LevelListener
{
    public void onLevelChanged(LogLevel level)
    {
        ComponentLog.level = level;
    }
}
