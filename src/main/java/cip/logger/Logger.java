package cip.logger;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * The logging service. A message is written with the level of the method
 * called; the callers decide beforehand, through their package's trace
 * level, whether it is to be written at all (the trace service drops one
 * more detailed than every level set).
 */
public interface Logger extends ConfigSubsystem
{
    /**
     * Family of the log messages a TraceLogger hands to its sink.
     */
    public static final ComponentFamily logFamily = new TraceComponentFamily();

    public void debug( String source, String message, String details );

    public void info( String source, String message, String details );

    public void notice( String source, String message, String details );

    public void warn( String source, String message, String details );

    public void error( String source, String message, String details );

    public void crit( String source, String message, String details );

    public void emerg( String source, String message, String details );

    public void logException( Throwable o );

    public void log( LogLevel level, String source, String message, String details, String thread );

    // the other names the callers use for the same calls

    public default void critical( String source, String message, String details )
    {
        crit( source, message, details );
    }

    public default void emergency( String source, String message, String details )
    {
        emerg( source, message, details );
    }

    public default void warning( String source, String message, String details )
    {
        warn( source, message, details );
    }

    public default void d( String source, String message, String details )
    {
        debug( source, message, details );
    }

    public default void e( String source, String message, String details )
    {
        error( source, message, details );
    }

    public default void logDebug( String source, String message, String details )
    {
        debug( source, message, details );
    }

    public default void logInfo( String source, String message, String details )
    {
        info( source, message, details );
    }

    public default void logWarn( String source, String message, String details )
    {
        warn( source, message, details );
    }

    public default void logError( String source, String message, String details )
    {
        error( source, message, details );
    }

    public default void log( String source, String message, String details )
    {
        debug( source, message, details );
    }

    public default void trace( String source, String message, String details )
    {
        debug( source, message, details );
    }

    public default void write( String source, String message, String details )
    {
        debug( source, message, details );
    }

    public default void exception( Throwable o )
    {
        logException( o );
    }

    public default void logThrowable( Throwable o )
    {
        logException( o );
    }

    public default void trace( Throwable o )
    {
        logException( o );
    }

    public default void debug( Throwable o )
    {
        logException( o );
    }

    public default void warn( Throwable o )
    {
        logException( o );
    }

    public default void error( Throwable o )
    {
        logException( o );
    }
}
