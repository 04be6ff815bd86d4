package elrovio.xml;

/**
 * Level listener for the XML parser.
 */
final class LoggerAdapter implements cip.logger.LevelListener {

    /**
     * @see cip.logger.LevelListener#onLevelChanged(cip.logger.LogLevel)
     */
    @Override
    public void onLevelChanged(cip.logger.LogLevel level) {
        DebugLog.level = level;
    }

}
