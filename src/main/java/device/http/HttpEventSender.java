/*
 * Turns each HttpInterface call into a Message of the HttpInterface family and hands it to the
 * sink given at construction, so the caller never does the work itself. Every method uses a
 * distinct short code. The receiver tells the calls apart only by that code and reads the payload
 * in argument order. Int arguments are boxed with Integer.valueOf because the payload holds
 * objects.
 */
package device.http;

import cip.sys.MessageSource;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class HttpEventSender extends MessageSource implements HttpInterface {
    /**
     * Passed to MessageSource, and every method below sends through getSink().
     */
    public HttpEventSender(MessageSink sink) {
        super(sink);
    }

    @Override
    public void updateUserLocaleCharSet(String text) {
        getSink().sinkMessage(new Message(HttpInterface.FAMILY, this, (short) 20, text));
    }

    @Override
    public void updateAuthenticationURL(String text) {
        getSink().sinkMessage(new Message(HttpInterface.FAMILY, this, (short) 21, text));
    }

    @Override
    public void updateProxyServerURL(String text) {
        getSink().sinkMessage(new Message(HttpInterface.FAMILY, this, (short) 22, text));
    }

    @Override
    public void updateUserLocaleLangCode(String text) {
        getSink().sinkMessage(new Message(HttpInterface.FAMILY, this, (short) 23, text));
    }

    @Override
    public void updateMacId(String text) {
        getSink().sinkMessage(new Message(HttpInterface.FAMILY, this, (short) 18, text));
    }

    @Override
    public void changeHttpServerMode(int code) {
        getSink().sinkMessage(new Message(HttpInterface.FAMILY, this, (short) 19, Integer.valueOf(code)));
    }

    @Override
    public void setAcceptHeader(String text) {
        getSink().sinkMessage(new Message(HttpInterface.FAMILY, this, (short) 6, text));
    }

    @Override
    public void closeConnection(int code) {
        getSink().sinkMessage(new Message(HttpInterface.FAMILY, this, (short) 7, Integer.valueOf(code)));
    }

    @Override
    public void cancelRequest(int code) {
        getSink().sinkMessage(new Message(HttpInterface.FAMILY, this, (short) 8, Integer.valueOf(code)));
    }

    @Override
    public void setCustomHttpHeaders(String text) {
        getSink().sinkMessage(new Message(HttpInterface.FAMILY, this, (short) 5, text));
    }

    @Override
    public void makeRequest(HttpClientConnection connection, int first, int second, String text1, String text2, int third, String text3) {
        // Seven payload items in parameter order; the connection object goes by reference, not as
        // a copy.
        getSink().sinkMessage(new Message(HttpInterface.FAMILY, this, (short) 1, connection, Integer.valueOf(first), Integer.valueOf(second), text1, text2, Integer.valueOf(third), text3));
    }

    @Override
    public void updateServletRequest(int requestId, int resultCode, int retryCode, int errorCode, String[] names, String[] values) {
        // The two arrays are wrapped in an HttpHeaders, whose constructor copies them, so later
        // changes to the caller's arrays do not reach the receiver. Null arrays arrive as empty
        // ones.
        getSink().sinkMessage(new Message(HttpInterface.FAMILY, this, (short) 2, Integer.valueOf(requestId), Integer.valueOf(resultCode), Integer.valueOf(retryCode), Integer.valueOf(errorCode), new HttpHeaders(names, values)));
    }

    @Override
    public void doAuthentication(HttpClientResponse response, int first, int second, String text1, String text2) {
        // As in makeRequest, the response object travels by reference with two boxed ints and two
        // strings.
        getSink().sinkMessage(new Message(HttpInterface.FAMILY, this, (short) 4, response, Integer.valueOf(first), Integer.valueOf(second), text1, text2));
    }

    @Override
    public void updateCgiRequest(int requestId, int first, int second) {
        // HttpResponseWriter.abort calls this with 0 and 6.
        getSink().sinkMessage(new Message(HttpInterface.FAMILY, this, (short) 9, Integer.valueOf(requestId), Integer.valueOf(first), Integer.valueOf(second)));
    }

    @Override
    public void changeTos(int code) {
        getSink().sinkMessage(new Message(HttpInterface.FAMILY, this, (short) 16, Integer.valueOf(code)));
    }
}
