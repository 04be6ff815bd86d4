/*
 * Copies each level the trace service reports into HttpLog.logLevel, which isLoggable then reads.
 */
package device.http;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class LogLevelListener implements LevelListener {
    @Override
    public void onLevelChanged(LogLevel level) {
        HttpLog.logLevel = level;
    }
}
