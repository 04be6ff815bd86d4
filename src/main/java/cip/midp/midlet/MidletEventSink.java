package cip.midp.midlet;

import cip.midp.ui.ThreadSink;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * This class provides internal communication between the ThreadedMidlet
 * and its queue. State changes queued in operation:
 *<ul>
 *<li>pause
 *<li>resume
 *<li>destroy
 *<li>URI messages.
 *</ul>
 */
public final class MidletEventSink
    extends ThreadSink
    implements MidletHandler
{
    /**
     * Construct the MidletEventSink.
     *
     * @param sink the target Message sink.
     */
    public MidletEventSink(MessageSink sink)
    {
        super(sink);
    }

    /**
     * Queue the pause MIDlet message.
     */
    @Override
    public void pauseMidlet()
    {
        // Message codes: 1 pause, 2 resume, 3 destroy, 4 URI. The receiver must use the same
        // codes.
        getSink().sinkMessage(new Message(midletFactory, this, (short) 1));
    }

    /**
     * Queue the resume MIDlet message.
     */
    @Override
    public void resumeMidlet()
    {
        getSink().sinkMessage(new Message(midletFactory, this, (short) 2));
    }

    /**
     * Queue the destroy MIDlet message.
     */
    @Override
    public void destroyMidlet()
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
