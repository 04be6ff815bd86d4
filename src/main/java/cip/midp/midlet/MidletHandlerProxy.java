package cip.midp.midlet;

import cip.midp.ui.ThreadSink;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * This class provides internal communication between the ThreadedMidlet
 * and its queue. State changes queued in operation:
 *<ul>
 *<li>destroyed (notifyDestroyed)
 *<li>paused (notifyPaused)
 *<li>resume request (resumeRequest)
 *<li>URI messages.
 *</ul>
 */
public final class MidletHandlerProxy
    extends ThreadSink
    implements MidletHandler
{
    /**
     * Construct the MidletHandlerProxy.
     *
     * @param sink the target Message sink.
     */
    public MidletHandlerProxy(MessageSink sink)
    {
        super(sink);
    }

    /**
     * Queue the MIDlet destroyed message.
     */
    @Override
    public void notifyDestroyed()
    {
        // Message codes: 1 destroyed, 2 paused, 3 resume request, 4 URI. The receiver must use the same
        // codes.
        getSink().sinkMessage(new Message(midletFactory, this, (short) 1));
    }

    /**
     * Queue the MIDlet paused message.
     */
    @Override
    public void notifyPaused()
    {
        getSink().sinkMessage(new Message(midletFactory, this, (short) 2));
    }

    /**
     * Queue the MIDlet resume request message.
     */
    @Override
    public void resumeRequest()
    {
        getSink().sinkMessage(new Message(midletFactory, this, (short) 3));
    }

    /**
     * Queue the URI message.
     */
    @Override
    public void sendMessage(String uri)
    {
        // Only the URI message carries a payload.
        getSink().sinkMessage(new Message(midletFactory, this, (short) 4, uri));
    }
}
