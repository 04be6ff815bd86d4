package cip.push;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Implementation of the Push Manager logger binding.
 */
final class LoggerBinding
    implements LevelListener {

    @Override
    public void onLevelChanged(LogLevel loglevel) {
        // Runs on every logger level change and replaces the level held in PushLog.
        PushLog.logLevel = loglevel;
    }

}
