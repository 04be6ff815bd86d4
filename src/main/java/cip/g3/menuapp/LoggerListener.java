/*
 * Stores each log level change that the logger service reports in MenuAppLoggers.logLevel.
 */
package cip.g3.menuapp;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class LoggerListener implements LevelListener
{		
	@Override
	public void onLevelChanged(LogLevel level)
	{	
		MenuAppLoggers.logLevel = level;
	}
}
