package cip.setg;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Copies level changes to the trace logger.
 */
final class LoggerListener implements LevelListener {

    @Override
    public void onLevelChanged(LogLevel level) {
        // Keeps TraceLogger's level in step, so isEnabled checks see every level change.
        TraceLogger.level = level;
    }
}
