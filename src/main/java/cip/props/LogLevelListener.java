/*
 * Copies each log level change it is told about into TraceDefaults.logLevel.
 */
package cip.props;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class LogLevelListener implements LevelListener
{
	@Override
	public void onLevelChanged( final LogLevel level ) { TraceDefaults.logLevel = level; }
}
