package cip.setg;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Copies level changes to the settings trace facade (Log).
 */
final class LoggerListener implements LevelListener {

    @Override
    public void onLevelChanged(LogLevel level) {
        // Keeps Log's level in step, so isEnabled checks see every level change.
        Log.level = level;
    }
}
