package device.http;

import java.io.IOException;

/**
 * Base of the web server's servlets. MicroServletManager creates one per registered path, sets
 * its path and context, and hands it each request: a GET (method 1) to doGet, any other method to doPost.
 */
public abstract class MicroServlet {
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
            doGet(request, response);
        } else {
            doPost(request, response);
        }
    }

    /**
     * Answers a GET.
     */
    public abstract void doGet(HttpRequestContext request, HttpResponseWriter response) throws IOException;

    /**
     * Answers any other method.
     */
    public abstract void doPost(HttpRequestContext request, HttpResponseWriter response) throws IOException;
}
