package device.http;

/**
 * A request that waits for the one in flight on the same connection to finish. The connection
 * keeps at most one; a newer one overwrites its fields.
 */
final class PendingRequest {
    final HttpClientConnection connection;
    String url;
    int flags;
    HttpRequestListener listener;

    PendingRequest(HttpClientConnection connection, String url, int flags, HttpRequestListener listener) {
        this.connection = connection;
        this.url = url;
        this.flags = flags;
        this.listener = listener;
    }
}
