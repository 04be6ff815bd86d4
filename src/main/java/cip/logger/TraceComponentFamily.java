package cip.logger;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family of the messages of the trace services (log events, exceptions).
 */
final class TraceComponentFamily extends ComponentFamily
{
    TraceComponentFamily()
    {
    }

    @Override
    public short getId()
    {
        return (short) 2048;
    }

    /**
     * The proxy of the Logger interface: a TraceLogger sending to the sink.
     */
    @Override
    public MessageSource create( MessageSink sink )
    {
        return new TraceLogger( sink );
    }
}
