/*
 * Copies each level change reported by the trace service into DebugLog.level.
 */
package cip.core;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class LogLevelListener implements LevelListener
{
    public void onLevelChanged(LogLevel level) {
        DebugLog.level = level;
    }
}
