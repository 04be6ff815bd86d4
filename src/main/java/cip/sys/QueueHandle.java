package cip.sys;

/**
 * Queued EventListener: each status change is sent to the sink as message 1 with the status.
 */
public final class QueueHandle extends MessageSource implements EventListener
{
    public QueueHandle(MessageSink sink)
    {
        super(sink);
    }

    public void statusChanged(ResetStatus status)
    {
        getSink().sinkMessage(new Message(FAMILY, this, (short) 1, status));
    }
}
