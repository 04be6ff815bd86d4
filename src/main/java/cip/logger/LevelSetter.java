package cip.logger;

/**
 * Default Listener implementation, sets the static context
 * variable.
 */
final class LevelSetter implements LevelListener
{
    @Override
    public void onLevelChanged( LogLevel level )
    {
        // Writes the shared static level, so TraceContext.isEnabled uses the new level for every
        // caller at once.
        TraceContext.traceLevel = level;
    }
}
