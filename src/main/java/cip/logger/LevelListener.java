package cip.logger;

/**
 * A call-back interface when the LogLevel of a component possibly changes.
 */
public interface LevelListener
{
    /**
     * May be called even when the level did not change.
     */
    public void onLevelChanged(LogLevel level);    
}
