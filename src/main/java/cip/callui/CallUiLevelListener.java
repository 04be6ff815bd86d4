package cip.callui;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Keeps CallUiLog.logLevel in step with the trace level of the call UI category.
 */
final class CallUiLevelListener implements LevelListener
{
    public void onLevelChanged(LogLevel level)
    {
        CallUiLog.logLevel = level;
    }
}
