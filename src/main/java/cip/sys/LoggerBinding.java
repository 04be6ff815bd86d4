/*
 * Copies each new log level reported to onLevelChanged into the shared LogSupport.logLevel field.
 */
package cip.sys;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class LoggerBinding implements LevelListener
{
	public void onLevelChanged(LogLevel newLevel)
	{
		LogSupport.logLevel = newLevel;
	}
}
