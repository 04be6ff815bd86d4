package device.http;

/**
 * The context a servlet path belongs to ("/CGI/Java" for "/CGI/Java/Serviceability"), one shared
 * by every servlet under it.
 */
public class ContextMapping {
    private final String contextPath;

    public ContextMapping(String contextPath) {
        this.contextPath = contextPath;
    }

    public String getContextPath() {
        return contextPath;
    }
}
