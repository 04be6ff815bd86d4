package cip.io;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Listens for message level changes sent by the trace domain
 */
final class LogLevelListener implements LevelListener {
	/**
	 * message level notification
	 * 
	 *@param level the new level
	 */
	public void onLevelChanged(LogLevel level) {
		// isLevelEnabled reads this static field, so the new level applies from the next check.
		IoLogger.logLevel = level;
	}
}
