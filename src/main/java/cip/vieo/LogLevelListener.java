package cip.vieo;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Keeps the video log level in step with the logger.
 */

final class LogLevelListener implements LevelListener {

	@Override
	public void onLevelChanged(LogLevel level) {
        // Replaces the shared level that VieoLog.isEnabled reads on every check.
        VieoLog.level = level;
    }

}
