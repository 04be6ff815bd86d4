package cip.core;

import java.util.Vector;

/**
 * Tasks to run again when the phone's running state is rebuilt (for example
 * reloading data after the locale files changed). Modules register their
 * task once; runAll runs every registered task in order.
 */
public final class TaskRegistry
{
    private static final Vector tasks = new Vector();

    private TaskRegistry()
    {
    }

    public static void register( Runnable task )
    {
        if ( !tasks.contains( task ) )
            tasks.addElement( task );
    }

    public static void unregister( Runnable task )
    {
        tasks.removeElement( task );
    }

    public static void runAll()
    {
        Object[] list = tasks.toArray();
        for ( int i = 0; i < list.length; i++ )
        {
            try
            {
                ((Runnable) list[i]).run();
            }
            catch ( RuntimeException e )
            {
                ThrowableHandler.handleFatal( e, "TaskRegistry" );
                if ( DebugLog.isEnabled( cip.logger.LogLevel.ERROR ) )
                    DebugLog.debugFacade.error( "TaskRegistry", "?", "task " + list[i] + " failed: " + e );
            }
        }
    }
}
