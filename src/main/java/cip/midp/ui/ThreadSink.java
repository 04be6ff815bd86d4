/*
 * Routes messages either to a bound sink or to the MessageSource's sink, depending on the calling
 * thread. An ItemMessage sent on the owner thread goes straight to the bound sink with
 * notification off. From any other thread it is marked pending, notification is turned on, and it
 * goes to getSink(). All other messages go to getSink().
 */
package cip.midp.ui;

import cip.sys.MessageSource;
import cip.sys.Message;
import cip.sys.MessageSink;

public class ThreadSink extends MessageSource {

    /**
     * Both stay null until bind; an unbound instance sends every ItemMessage down the pending
     * path, because no current thread equals null.
     */
    private MessageSink sink;
    private Thread ownerThread;

    public ThreadSink(MessageSink sink) {
        super(sink);
    }

    public void bind(MessageSink sink, Thread ownerThread) {
        this.sink = sink;
        this.ownerThread = ownerThread;
    }

    protected void routeMessage(Message o) {

        if (o instanceof ItemMessage) {
            ItemMessage itemMessage = (ItemMessage) o;
            // On the owner thread the message is delivered directly; otherwise it is marked pending before it is forwarded
            if (Thread.currentThread() == ownerThread) {
                itemMessage.notifyEnabled = false;
                sink.sinkMessage(itemMessage);
            } else {
                itemMessage.notifyEnabled = true;
                itemMessage.markPending();
                getSink().sinkMessage(itemMessage);
            }
        } else {
            getSink().sinkMessage(o);
        }
    }
}
