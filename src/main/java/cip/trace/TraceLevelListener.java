/*
 * Stores every level change reported by the logger into TraceLog.level.
 */
package cip.trace;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class TraceLevelListener implements LevelListener
{

	@Override
	public void onLevelChanged(LogLevel level) {
        TraceLog.level = level;
    }

}
