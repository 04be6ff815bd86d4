/*
 * Copies each new log level into ServicesLog.level, so the isLoggable checks follow later level
 * changes.
 */
package cip.service;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class LogLevelListener implements LevelListener
{

    public LogLevelListener()
    {
        super();
    }

    /*
     * @see cip.logger.LevelListener#onLevelChanged(cip.logger.LogLevel)
     */
    @Override
    public void onLevelChanged(LogLevel newLevel)
    {
        ServicesLog.level = newLevel;
    }
}
