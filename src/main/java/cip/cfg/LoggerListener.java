/*
 * Copies each level change into ConfigLog.logLevel, which isLoggable checks against.
 */
package cip.cfg;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class LoggerListener implements LevelListener {

    @Override
    public void onLevelChanged(LogLevel level) {
        ConfigLog.logLevel = level;
    }
}
