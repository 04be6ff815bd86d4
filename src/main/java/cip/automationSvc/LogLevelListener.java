/*
 * Copies each level change reported for the automation log category into ServiceLogger.logLevel.
 */
package cip.automationSvc;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class LogLevelListener implements LevelListener {
    @Override
    public void
    onLevelChanged (
        LogLevel  level)
    {
        ServiceLogger.logLevel = level;
    }
}
