package device.http;

import cip.sys.CallHistoryAnnouncer;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Turns each HttpInterface call into one Message posted to the sink. The short is the event kind,
 * and each method uses its own distinct value. Keep those values and the argument order as they
 * are, because whoever reads the Message depends on them.
 */
public final class HttpEventSender extends CallHistoryAnnouncer implements HttpInterface {
    public HttpEventSender(MessageSink sink) {
        super(sink);
    }

    @Override
    public void sendWarning(String text) {
        getSink().sinkMessage(new Message(this.source, this, (short) 20, text));
    }

    @Override
    public void sendNotice(String text) {
        getSink().sinkMessage(new Message(this.source, this, (short) 21, text));
    }

    @Override
    public void sendDebug(String text) {
        getSink().sinkMessage(new Message(this.source, this, (short) 22, text));
    }

    @Override
    public void sendTrace(String text) {
        getSink().sinkMessage(new Message(this.source, this, (short) 23, text));
    }

    @Override
    public void sendInfo(String text) {
        getSink().sinkMessage(new Message(this.source, this, (short) 18, text));
    }

    @Override
    public void sendCodeInfo(int code) {
        // Int arguments are boxed as Integer because Message carries objects.
        getSink().sinkMessage(new Message(this.source, this, (short) 19, new Integer(code)));
    }

    @Override
    public void sendError(String text) {
        getSink().sinkMessage(new Message(this.source, this, (short) 6, text));
    }

    @Override
    public void sendCodeWarning(int code) {
        getSink().sinkMessage(new Message(this.source, this, (short) 7, new Integer(code)));
    }

    @Override
    public void sendCodeNotice(int code) {
        getSink().sinkMessage(new Message(this.source, this, (short) 8, new Integer(code)));
    }

    @Override
    public void sendFatal(String text) {
        getSink().sinkMessage(new Message(this.source, this, (short) 5, text));
    }

    @Override
    public void sendRequestEvent(HttpClientConnection connection, int first, int second, String text1, String text2, int third, String text3) {
        // Arguments go into the Message in the same order as the parameters.
        getSink().sinkMessage(new Message(this.source, this, (short) 1, connection, new Integer(first), new Integer(second), text1, text2, new Integer(third), text3));
    }

    @Override
    public void sendHeadersEvent(int requestId, int resultCode, int retryCode, int errorCode, String[] names, String[] values) {
        // The header arrays are wrapped in HttpHeaders, which copies them. A null names or values
        // array therefore arrives as an empty array, not as null.
        getSink().sinkMessage(new Message(this.source, this, (short) 2, new Integer(requestId), new Integer(resultCode), new Integer(retryCode), new Integer(errorCode), new HttpHeaders(names, values)));
    }

    @Override
    public void sendResponseEvent(HttpClientResponse response, int first, int second, String text1, String text2) {
        getSink().sinkMessage(new Message(this.source, this, (short) 4, response, new Integer(first), new Integer(second), text1, text2));
    }

    @Override
    public void sendStatusEvent(int requestId, int first, int second) {
        getSink().sinkMessage(new Message(this.source, this, (short) 9, new Integer(requestId), new Integer(first), new Integer(second)));
    }

    @Override
    public void sendCompletionEvent(int code) {
        getSink().sinkMessage(new Message(this.source, this, (short) 16, new Integer(code)));
    }
}
