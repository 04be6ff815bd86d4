package cip.sys;

/**
 * The message queue of a MessageQueueManager: envelopes sunk here are queued on a
 * MessageQueueThread, which later hands them to this queue's MessageSink on its own thread.
 * The thread is either the queue's own or a shared system thread.
 */
public final class MessageQueue implements MessageSink
{
    private final MessageSink sink;
    private final MessageQueueThread thread;

    /**
     * A queue with a thread of its own, which ends when the queue is shut down.
     */
    public MessageQueue(SystemModule module, String qName, MessageSink sink,
        int maxAllQueueSize, int maxQueueSize, boolean spoolQueue)
    {
        this.sink = sink;
        this.thread = new MessageQueueThread(module, qName, Math.max(1, maxQueueSize),
            Thread.NORM_PRIORITY, spoolQueue, true);
        this.thread.addListener(this);
        this.thread.start();
    }

    /**
     * A queue on a shared thread.
     */
    public MessageQueue(MessageSink sink, MessageQueueThread thread)
    {
        this.sink = sink;
        this.thread = thread;
        this.thread.addListener(this);
    }

    public MessageSink getMessageSink()
    {
        return sink;
    }

    public void sinkMessage(Envelope envelope)
    {
        thread.enqueue(this, envelope);
    }

    public void shutdown()
    {
        thread.removeListener(this);
    }
}
