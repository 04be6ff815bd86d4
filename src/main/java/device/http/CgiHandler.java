package device.http;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The servlet table of the web server: a path such as "/CGI/Java/Serviceability" mapped to the
 * name of the servlet class that answers it.
 */
public final class CgiHandler {
    private static CgiHandler instance;
    private final Hashtable servlets = new Hashtable();

    private CgiHandler() {
    }

    public static synchronized CgiHandler getInstance() {
        if (instance == null) {
            instance = new CgiHandler();
        }
        return instance;
    }

    /**
     * A path registered again is mapped to the new class.
     */
    public void registerServlet(String path, String className) {
        if (HttpLog.isLoggable(cip.logger.LogLevel.INFO)) {
            HttpLog.debugLogger.info("CgiHandler", "?", "servlet " + path + " -> " + className);
        }
        servlets.put(path, className);
    }

    public void removeServlet(String path) {
        servlets.remove(path);
    }

    /**
     * Null when no servlet is registered for the path.
     */
    public String getServletClassName(String path) {
        return (String) servlets.get(path);
    }

    public Enumeration getServletNames() {
        return servlets.keys();
    }

    /**
     * Drops every mapping; HttpTask registers them again when it loads.
     */
    public void shutdown() {
        servlets.clear();
    }
}
