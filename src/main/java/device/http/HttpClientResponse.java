/*
 * Holds the outcome of one HTTP client request. It is created with its connection, session slot
 * and URL, gets a native connection id once the request starts, and is filled in once by populate
 * when the request completes; the getters then read the stored fields.
 */
package device.http;

import cip.io.PathResolver;

public final class HttpClientResponse {

    private final HttpClientConnection connection;
    /**
     * Stays -1 until setConId stores the id of a started request, so a response whose request
     * never started keeps -1.
     */
    public int connectionId;

    public HttpClientConnection getConnection() {
        return connection;
    }

    HttpClientResponse(HttpClientConnection connection,
                       int sessionId,
                       String url) {
        this.connection = connection;
        this.sessionId = sessionId;
        this.url = url;
        connectionId = -1;
    }

    public void setConId(int conId) {
        connectionId = conId;
    }

    void populate(
            int mimeType,
            String name,
            int status,
            int type,
            int refreshSeconds,
            String contentPath,
            String sendFile,
            int respCode,
            String result,
            long date,
            long expiresDate) {

        this.mimeType = mimeType;
        this.name = name;
        this.status = status;
        this.type = type;
        this.contentPath = contentPath;
        this.statusCode = respCode;

        this.refreshSeconds = refreshSeconds;
        this.sendFile = sendFile;
        // The stored result is prefixed with PathResolver.basePath, so getResult returns the full
        // path, not the name passed in.
        this.result = PathResolver.basePath + result;

        // An expiry of zero means none was given, so the date is not valid; otherwise it is valid
        // only when date is strictly later, e.g. 200 against 100 gives true, equal values give
        // false.
        if (expiresDate == 0) {
            dateValid = false;
        } else {
            dateValid = ((date - expiresDate) > 0);
        }

    }

    public String getUrl() {
        return this.url;
    }

    public int getMimeType() {
        return this.mimeType;
    }

    public String getName() {
        return this.name;
    }

    public int getStatus() {
        return this.status;
    }

    public int getType() {
        return this.type;
    }

    public int getConnectionId() {
        return connectionId;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public boolean hasSendFile() {
        return !(this.sendFile.equals(""));
    }

    public boolean isRefresh() {
        return refreshSeconds != 0;
    }

    /**
     * Converts the stored seconds to milliseconds, e.g. 5 gives 5000; zero gives 0, matching
     * isRefresh returning false.
     */
    public long getRefreshMillis() {
        return refreshSeconds * 1000;
    }

    public String getSendFile() {
        return this.sendFile;
    }

    public String getContentPath() {
        return this.contentPath;
    }

    public boolean isDateValid() {
        return dateValid;
    }

    public String getResult() {
        return this.result;
    }

    @Override
    public String toString() {
        return "Response \nmime:"+ mimeType + 
               " type:" + type + 
               " refresh: " + refreshSeconds + ":" + sendFile + 
               " result:" + result;
    }

    private int sessionId;
    private final String url;
    private int mimeType;
    private String name;
    private int status;
    private int type;
    private int statusCode;
    private int refreshSeconds;
    private String sendFile;
    private String contentPath;
    private boolean dateValid = false;
    private String result;
}
