/*
 * Implements Logger by packing each call into a Message of the log family and handing it to the
 * sink given at construction, without formatting or level filtering. The methods from debug to
 * emerg all go through log with a fixed LogLevel. log builds a message with ID 1 and logException
 * builds one with ID 2, the two IDs that LogMessageSink.dispatch turns back into Logger calls. A
 * TraceLogger whose sink is a LogMessageSink around another Logger therefore passes each call on
 * to that Logger.
 */
package cip.logger;

import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * A Logger implementation, sinks all log messages. 
 */
public final class TraceLogger extends MessageSource implements Logger
{
    public TraceLogger(MessageSink sink)
    {
        super(sink);
    }

    @Override
    public void debug( String source, 
                       String message, 
                       String details )
    {
        // A null thread makes log fill in the calling thread's name.
        log( LogLevel.DEBUG, source, message, details, null );        
    }

    @Override
    public void info( String source, 
                      String message, 
                      String details )
    {
        log( LogLevel.INFO, source, message, details, null );        
    }

    @Override
    public void notice( String source, 
                        String message, 
                        String details )
    {
        log( LogLevel.NOTICE, source, message, details, null );                
    }

    @Override
    public void warn( String source, String message, String details )
    {
        log( LogLevel.WARN, source, message, details, null );                
    }

    @Override
    public void error( String source, 
                       String message, 
                       String details )
    {
        log( LogLevel.ERROR, source, message, details, null );                
    }

    @Override
    public void crit( String source, String message, String details )
    {
        log( LogLevel.CRIT, source, message, details, null );                
    }

    @Override
    public void emerg( String source, 
                       String message, 
                       String details )
    {
        log( LogLevel.EMERG, source, message, details, null );                
    }

    @Override
    public void logException( Throwable o )
    {
        // The Throwable is the only parameter; ID 2 tells the receiver to call logException with
        // it.
        getSink().sinkMessage(new Message(TraceLogger.logFamily, this, 
                    (short) 2, o));        
    }

    @Override
    public void log( LogLevel level, 
                     String source, 
                     String message, 
                     String details,
                     String thread )
    {
        // The parameter order of level, source, message, details and thread must stay as dispatch
        // reads params one to five, or values reach the receiving Logger in the wrong places.
        getSink().sinkMessage(new Message(TraceLogger.logFamily, this, 
                    (short) 1, level, source, message, details,
                    (thread == null ? getThreadName(): thread)));
    }

    private String getThreadName()
    {
        // Read on every call, so each message carries the name of the thread that logged it
        // unless a thread is passed explicitly.
        return Thread.currentThread().getName();
    }

}
