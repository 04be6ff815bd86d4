/*
 * Copies each reported logging level into DirLog's shared debugLevel.
 */
package call.dir;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class DirLevelListener implements LevelListener
{
	@Override
	public void onLevelChanged(LogLevel level)
	{
		DirLog.debugLevel = level;
	}
}
