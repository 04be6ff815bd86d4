package device.http;

import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Queue proxy of an HttpControlTarget: shutdown is sent as message 0 of HttpControlTarget.TYPE
 * and run by HttpControlDispatcher on the target's queue.
 */
public final class HttpRequestor extends MessageSource implements HttpControlTarget {
    HttpRequestor(MessageSink sink) {
        super(sink);
    }

    @Override
    public void shutdown() {
        getSink().sinkMessage(new Message(HttpControlTarget.TYPE, this, (short) 0));
    }
}
