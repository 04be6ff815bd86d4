package cip.midp.rms;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * A listener for log level changes
 */
final class LogLevelListener implements LevelListener {
	// methods:
	// .................................................................................................................
	/**
	 * On level changed.
	 *
	 * @param level the level
	 */
	@Override
	public void onLevelChanged(LogLevel level) {
		// This updates the shared level that RmsLog.isLoggable reads.
		RmsLog.logLevel = level;
	}

}
