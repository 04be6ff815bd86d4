/*
 * Copies each new log level into SccpLog.level, so later isLoggable checks follow it.
 */
package cip.sccp;

final class LoggerHandler implements cip.logger.LevelListener {
    @Override
    public void onLevelChanged(cip.logger.LogLevel level) {
        SccpLog.level = level;
    }    
};
