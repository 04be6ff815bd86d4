package cip.sidecar;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Keeps SidecarLog.level in step with the trace level of the package.
 */
final class SidecarLevelListener implements LevelListener
{
    public void onLevelChanged(LogLevel level)
    {
        SidecarLog.level = level;
    }
}
