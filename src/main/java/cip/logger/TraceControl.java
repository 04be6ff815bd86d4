package cip.logger;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * A service that controls the tracing behavior of different components.
 */
public interface TraceControl extends ConfigSubsystem 
{    
    /**
     * Interface constant: one ComponentFamily instance shared by every user of TraceControl.
     */
    public static final ComponentFamily controlFamily = new TraceComponentFamily();

    /**
     * Register a LevelListener for the given LogCategory.
     */
    public void registerListener(LogCategory comp, LevelListener handler);

    /**
     * Unregister a LevelListener 
     */
    public void unregisterListener(LogCategory comp, LevelListener handler);

    public void register( LogCategory component );
    
    public void unregister( LogCategory component );

    /**
     * Same as registerListener (the name some callers use).
     */
    public default void register( LogCategory comp, LevelListener handler )
    {
        registerListener( comp, handler );
    }
}
