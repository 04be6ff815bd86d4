/*
 * Copies each level change it receives into GraphicsLog's shared static level.
 */
package cip.display;

final class LogLevelSetter implements cip.logger.LevelListener {

    @Override
    public void onLevelChanged(cip.logger.LogLevel log) {
        GraphicsLog.logger = log;

    }

}
