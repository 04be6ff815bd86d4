package device.http;

import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Queue proxy of an HttpClientResponseListener: each call becomes a message of
 * HttpClientResponseListener.TYPE (0 response, 1 failure, 2 authentication, 3 idle) that
 * HttpResponseDispatcher runs on the listener's queue.
 */
public final class HttpRequestListener extends MessageSource implements HttpClientResponseListener {
    HttpRequestListener(MessageSink sink) {
        super(sink);
    }

    @Override
    public void onHttpResponse(HttpClientResponse response) {
        getSink().sinkMessage(new Message(HttpClientResponseListener.TYPE, this, (short) 0, response));
    }

    @Override
    public void onHttpFailed(int status) {
        getSink().sinkMessage(new Message(HttpClientResponseListener.TYPE, this, (short) 1, Integer.valueOf(status)));
    }

    @Override
    public void onResponseFallback(HttpClientResponse response) {
        getSink().sinkMessage(new Message(HttpClientResponseListener.TYPE, this, (short) 2, response));
    }

    @Override
    public void onIdle() {
        getSink().sinkMessage(new Message(HttpClientResponseListener.TYPE, this, (short) 3));
    }
}
