package device.http;

/**
 * One name/value pair of a request: a cookie the client sent, or a header the servlet answers with.
 */
public final class HttpNameValuePair {
    private final String name;
    private final String value;

    public HttpNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
