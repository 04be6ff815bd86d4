package midp.midletsuite;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * implementation of the log level listener for this package 
 */
final class LogLevelListener implements LevelListener {

	/**
	 * constructor
	 */
	LogLevelListener() {
	}

	/* (non-Javadoc)
	 * @see cip.logger.LevelListener#onLevelChanged(cip.logger.LogLevel)
	 */
	@Override
	public void onLevelChanged(LogLevel newLevel) {
		// Takes effect on the next Log.isLoggable call in this package.
		Log.level = newLevel;
	}

}
