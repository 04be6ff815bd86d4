package device.http;

import java.io.IOException;

/**
 * Base of the web server's servlets. MicroServletManager creates one per registered path, sets
 * its path and context, and hands it each request: a GET (method 1) to a, any other method to b.
 */
public abstract class HttpConnectionPolicy {
    private String path;
    private ContextMapping contextMapping;

    void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    void setContextMapping(ContextMapping contextMapping) {
        this.contextMapping = contextMapping;
    }

    /**
     * The servlet's class name, for the logs.
     */
    public String getName() {
        return getClass().getName();
    }

    public void service(HttpRequestContext request, HttpResponseWriter response) throws IOException {
        if (request.getMethod() == 1) {
            a(request, response);
        } else {
            b(request, response);
        }
    }

    /**
     * Answers a GET.
     */
    public abstract void a(HttpRequestContext request, HttpResponseWriter response) throws IOException;

    /**
     * Answers any other method.
     */
    public abstract void b(HttpRequestContext request, HttpResponseWriter response) throws IOException;
}
