package device.http;

/**
 * The port an http URL names when it names none. A URL that spells this port out is keyed by its
 * host name alone, like one without a port.
 */
final class HttpDefaults {
    static final Integer DEFAULT_PORT = Integer.valueOf(80);

    private HttpDefaults() {
    }
}
