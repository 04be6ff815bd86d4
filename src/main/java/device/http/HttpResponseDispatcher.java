/*
 * Turns queued messages back into HttpClientResponseListener calls. Envelopes of any other family
 * are ignored, and for the rest the message ID picks the callback, with param1 cast to the type
 * that ID carries.
 */
package device.http;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Runs the messages of an HttpRequestListener proxy on the target listener.
 */
public final class HttpResponseDispatcher implements MessageSink {
    private final HttpClientResponseListener target;

    public HttpResponseDispatcher(HttpClientResponseListener target) {
        this.target = target;
    }

    @Override
    public void sinkMessage(Envelope envelope) {
        if (envelope.getFamily().getId() != HttpClientResponseListener.TYPE.getId())
            return;

        Message msg = (Message) envelope;
        switch (msg.getID()) {
            case 0:
                target.onHttpResponse((HttpClientResponse) msg.getParam1());
                break;
            case 1:
                // The status arrives boxed as an Integer and is unboxed before the call.
                target.onHttpFailed(((Integer) msg.getParam1()).intValue());
                break;
            case 2:
                target.onResponseFallback((HttpClientResponse) msg.getParam1());
                break;
            case 3:
                target.onIdle();
                break;
            default:
                break;
        }
        // Every envelope that gets past the family check is released after the switch, including
        // those whose ID matches no case.
        envelope.release();
    }
}
