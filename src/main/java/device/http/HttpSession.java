package device.http;

/**
 * One of HttpTask's ten client slots: the requestor that holds it, its connection, its state and
 * when it was last used. State 0 is new, 1 active (a request was started or answered), 2 revoked.
 */
final class HttpSession {
    final HttpRequestor requestor;
    final HttpClientConnection connection;
    int state;
    long timestamp;

    HttpSession(HttpRequestor requestor, HttpClientConnection connection) {
        this.requestor = requestor;
        this.connection = connection;
        this.state = 0;
        this.timestamp = System.currentTimeMillis();
    }

    void activate() {
        state = 1;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Asks the requestor to give the slot up. Its shutdown closes the connection, which frees the
     * slot through HttpTask.
     */
    void revoke() {
        state = 2;
        requestor.shutdown();
    }
}
