package cip.callagent;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Keeps CallAgentLog.logLevel in step with the trace level of the call agent category.
 */
final class CallAgentLevelListener implements LevelListener
{
    public void onLevelChanged(LogLevel level)
    {
        CallAgentLog.logLevel = level;
    }
}
