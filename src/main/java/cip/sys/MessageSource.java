package cip.sys;

/**
 * Base of the proxies that turn interface calls into Messages for a sink. The proxy itself is the
 * source of the messages it sends, so the receiving MessageQueueManager finds the sink registered
 * for it.
 */
public abstract class MessageSource
{
    private MessageSink sink;

    protected MessageSource(MessageSink sink)
    {
        this.sink = sink;
    }

    public final MessageSink getSink()
    {
        return sink;
    }

    /**
     * Detaches the proxy from its sink; messages sent afterwards go nowhere.
     */
    public void dispose()
    {
        sink = DISPOSED;
    }

    private static final MessageSink DISPOSED = new MessageSink()
    {
        public void sinkMessage(Envelope envelope)
        {
            envelope.discard();
        }
    };
}
