/*
 * Copies each changed log level into VpnLogger's static level.
 */
package cip.vpn;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class VpnLoggerBinder implements LevelListener
{
	@Override
	public void onLevelChanged(LogLevel level) {
		VpnLogger.logLevel = level;
	}
}
