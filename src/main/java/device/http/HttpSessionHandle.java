package device.http;

/**
 * A servlet session named by the JSESSIONID cookie. Each request that names it marks it accessed
 * and refreshes its time.
 */
public class HttpSessionHandle {
    private long lastAccessed = System.currentTimeMillis();
    private int accessCount;

    void markAccessed() {
        accessCount++;
    }

    void refresh() {
        lastAccessed = System.currentTimeMillis();
    }
}
