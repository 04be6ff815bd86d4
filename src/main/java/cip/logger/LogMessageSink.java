/*
 * Turns log messages from the cip.sys message system back into calls on a Logger. sinkMessage
 * passes each envelope to the static dispatch method, which other code can also call with any
 * Logger.
 */
package cip.logger;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Dispatches log messages to the given Logger. 
 * @see cip.sys.Message
 */
public final class LogMessageSink implements MessageSink
{
    private final Logger logger;
    
    public LogMessageSink(Logger logger)
    {
        this.logger = logger;
    }
    
    @Override
    public void sinkMessage(Envelope msg)
    {
        dispatch(logger, msg);
    }
    
    public static void dispatch(Logger logger, Envelope msg)
    {
        // Envelopes of other families are ignored, and only matching ones are cast to Message.
        if (msg.getFamily().getId() == Logger.logFamily.getId())
        {
            Message m = (Message)msg;
            // ID 1 carries level, source, message, details and thread name as params one to five,
            // in the order TraceLogger.log sends them; ID 2 carries the Throwable; other IDs are
            // dropped.
            switch (m.getID())
            {
            
            // log event
            case 1:
                logger.log((LogLevel)m.getParam1(), (String)m.getParam2(), 
                        (String)m.getParam3(), (String)m.getParam4(),
                        (String)m.getParam5());
                break;
                
            // exception event
            case 2:
                logger.logException((Throwable)m.getParam1());
                break;
            }
        }
    }
    
}
