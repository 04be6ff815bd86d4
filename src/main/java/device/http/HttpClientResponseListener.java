package device.http;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Receives the outcome of the requests of an HttpClientConnection: a response, a failure status,
 * a response asking for authentication (HTTP 401), or that the connection went idle. The
 * connection calls it through its HttpRequestListener proxy, so it runs on the listener's queue.
 */
public interface HttpClientResponseListener extends ConfigSubsystem {

    ComponentFamily TYPE = new ComponentFamily() {
        @Override
        public short getId() {
            return (short) 0x0C01;
        }

        @Override
        public MessageSource create(MessageSink sink) {
            return new HttpRequestListener(sink);
        }
    };

    void onHttpResponse(HttpClientResponse response);

    void onHttpFailed(int status);

    void onResponseFallback(HttpClientResponse response);

    void onIdle();
}
