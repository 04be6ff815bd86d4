package cip.midp.io;

import cip.logger.LogLevel;

/**
 * Listener for trace level changes.
 * 
 *
 */
final class TraceLevelListener implements cip.logger.LevelListener
{
    /**
     * Sets the trace level in TraceDefaults to the given level.
     * 
     * @param newLevel a LogLevel object
     * 
     */
    @Override
    public void onLevelChanged(LogLevel newLevel)
    {
        TraceDefaults.level = newLevel;
    }
}
