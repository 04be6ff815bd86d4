package cip.logger;

/**
 * Dummy LevelListener.
 */
final class NullLevelListener implements LevelListener
{
    /**
     * Ignores every change; the context level stays as it is.
     */
    @Override
    public void onLevelChanged( LogLevel level )
    {
        // do nothing
    }
}
