/*
 * Keeps MidletLogger's shared static level in step with each reported level change.
 */
package cip.midp.midlet;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class LoggerSetter implements LevelListener
{
    @Override
    public void onLevelChanged(LogLevel level)
    {
        MidletLogger.logLevel = level;
    }
}
