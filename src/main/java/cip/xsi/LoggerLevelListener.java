/*
 * Copies each log level it is told of into XsiLogger's shared logLevel field.
 */
package cip.xsi;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class LoggerLevelListener implements LevelListener {

  @Override
  public void onLevelChanged(LogLevel level) {
    XsiLogger.logLevel = level;
  }
}
