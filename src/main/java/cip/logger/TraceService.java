package cip.logger;

import cip.sys.ComponentHandle;
import cip.sys.ConfigSubsystem;
import cip.sys.SystemManager;
import cip.sys.SystemModule;

/**
 * The logging service (module "traceService"). It registers the Logger
 * interface: a TraceLogger whose messages a LogMessageSink hands to this
 * module, which writes them through a TraceWriter (standard output and the
 * tracer).
 */
public class TraceService extends SystemModule implements Logger
{
    private final TraceWriter writer = new TraceWriter( new EventFormatter() );

    private final Logger logger = new TraceLogger( new LogMessageSink( this ) );

    public TraceService()
    {
    }

    @Override
    protected boolean onPreload()
    {
        SystemManager.registerInterface( Logger.class, this );
        return true;
    }

    @Override
    public ConfigSubsystem getInterface( Class interfaceType )
    {
        if ( Logger.class.equals( interfaceType ) )
            return logger;
        return super.getInterface( interfaceType );
    }

    /**
     * Sets the trace level of every category registered with the trace
     * control service (and of those registered later).
     */
    public void setTraceLevel( LogLevel level )
    {
        ComponentHandle handle = SystemManager.getRegisteredInterface( TraceControl.class );
        if ( handle instanceof TraceManagerService )
            ((TraceManagerService) handle).setLevel( level );
    }

    @Override
    public void debug( String source, String message, String details )
    {
        log( LogLevel.DEBUG, source, message, details, null );
    }

    @Override
    public void info( String source, String message, String details )
    {
        log( LogLevel.INFO, source, message, details, null );
    }

    @Override
    public void notice( String source, String message, String details )
    {
        log( LogLevel.NOTICE, source, message, details, null );
    }

    @Override
    public void warn( String source, String message, String details )
    {
        log( LogLevel.WARN, source, message, details, null );
    }

    @Override
    public void error( String source, String message, String details )
    {
        log( LogLevel.ERROR, source, message, details, null );
    }

    @Override
    public void crit( String source, String message, String details )
    {
        log( LogLevel.CRIT, source, message, details, null );
    }

    @Override
    public void emerg( String source, String message, String details )
    {
        log( LogLevel.EMERG, source, message, details, null );
    }

    @Override
    public void logException( Throwable o )
    {
        synchronized ( writer )
        {
            writer.write( new LogEvent( o ) );
        }
    }

    @Override
    public void log( LogLevel level, String source, String message, String details, String thread )
    {
        // Callers that do not look at their package's level first (the three-argument log and
        // trace) are held to the most detailed level set.
        ComponentHandle handle = SystemManager.getRegisteredInterface( TraceControl.class );
        if ( handle instanceof TraceManagerService && !level.includes( ((TraceManagerService) handle).getFinestLevel() ) )
            return;
        synchronized ( writer )
        {
            writer.write( new LogEvent( level, thread, message, details, source ) );
        }
    }
}
