/*
 * A worker thread that runs servlets for queued requests, one at a time in queue order. Callers
 * add HttpRequestContext objects with enqueueRequest or enqueueAsyncRequest. Execute takes each
 * request and runs its listener's service with the request's HttpResponseWriter, unless the
 * request is asynchronous, then calls finish, or abort if anything throws. getServlet resolves a
 * path to a servlet instance through the CgiHandler registry and caches it by path. The thread
 * starts in the constructor, and onStop closes the queue.
 */
package device.http;

import cip.core.BoundedQueue;
import cip.logger.LogLevel;
import cip.sys.SystemModule;
import cip.sys.SystemThread;

import java.io.IOException;
import java.util.Hashtable;

public class MicroServletManager extends SystemThread {
    /**
     * Read when a manager is constructed, so a change affects only managers built afterwards. It
     * is used for both size arguments of the queue.
     */
    protected static int queueSize = 6;
    private BoundedQueue requestQueue;
    private CgiHandler servletRegistry;
    private Hashtable servletCache;
    private int serverId;

    public MicroServletManager(SystemModule module, int serverId) {
        super(module, "MicroServletTask");
        this.serverId = serverId;
        this.servletRegistry = CgiHandler.getInstance();
        this.requestQueue = new BoundedQueue("MicroServletTaskMan", queueSize, queueSize, this);
        this.servletCache = new Hashtable();
        // The thread starts before the constructor returns, so every field it uses must be
        // assigned above this call.
        start();
    }

    /**
     * Returns the cached instance for path when there is one. Otherwise it looks up the class
     * name, creates the object with its no-argument constructor, sets path and mapping, and caches
     * it. An unregistered path or a failed load returns null and caches nothing, so the next call
     * tries again.
     */
    public MicroServlet getServlet(String path, ContextMapping mapping) {
        // Only this lookup is synchronized; the creation and the put below run outside the block.
        synchronized (this.servletCache) {
            MicroServlet servlet = (MicroServlet) this.servletCache.get(path);
            if (servlet != null) {
                return servlet;
            }
        }
        String className = this.servletRegistry.getServletClassName(path);
        if (className == null) {
            if (HttpLog.isLoggable(LogLevel.INFO)) {
                HttpLog.debugLogger.info(getClass().getName(), "?", new StringBuffer().append("Servlet for ").append(path).append(" was not registered").toString());
            }
            return null;
        }
        MicroServlet policy = null;
        try {
            Class servletClass = Class.forName(className);
            // A class that is not a MicroServlet makes this cast throw ClassCastException, which
            // is not caught here.
            policy = (MicroServlet) servletClass.newInstance();
            policy.setPath(path);
            policy.setContextMapping(mapping);
            this.servletCache.put(path, policy);
        } catch (ClassNotFoundException e) {
            if (HttpLog.isLoggable(LogLevel.INFO)) {
                HttpLog.debugLogger.info(getClass().getName(), "?", new StringBuffer().append("unable to load servlet for ").append(className).toString());
            }
            policy = null;
        } catch (InstantiationException e2) {
            if (HttpLog.isLoggable(LogLevel.INFO)) {
                HttpLog.debugLogger.info(getClass().getName(), "?", new StringBuffer().append("unable to load servlet for ").append(className).toString());
            }
            policy = null;
        } catch (IllegalAccessException e3) {
            if (HttpLog.isLoggable(LogLevel.INFO)) {
                HttpLog.debugLogger.info(getClass().getName(), "?", new StringBuffer().append("unable to load servlet for ").append(className).toString());
            }
            policy = null;
        }
        return policy;
    }

    @Override
    public void execute() {
        HttpRequestContext request = null;
        HttpResponseWriter writer = null;
        MicroServlet servlet = null;
        while (isRunning()) {
            try {
                // Blocks until a request is available. A failure while taking or unpacking skips
                // to the next pass before any servlet runs.
                request = (HttpRequestContext) this.requestQueue.take();
                writer = request.getSink();
                servlet = request.getListener();
                if (HttpLog.isLoggable(LogLevel.INFO)) {
                    HttpLog.debugLogger.info(getClass().getName(), "?", "processing request for a servlet. ");
                }
            } catch (InterruptedException e) {
                if (HttpLog.isLoggable(LogLevel.DEBUG)) {
                    HttpLog.debugLogger.exception(e);
                }
                continue;
            } catch (Exception e) {
                if (HttpLog.isLoggable(LogLevel.DEBUG)) {
                    HttpLog.debugLogger.debug(getClass().getName(), "?", e.toString());
                    HttpLog.debugLogger.exception(e);
                }
                continue;
            } catch (Throwable e) {
                if (HttpLog.isLoggable(LogLevel.DEBUG)) {
                    HttpLog.debugLogger.debug(getClass().getName(), "?", e.toString());
                    HttpLog.debugLogger.exception(e);
                }
                continue;
            }
            // A request with no listener is dropped here: neither finish nor abort runs for it.
            if (servlet != null) {
                try {
                    // method 4 marks an asynchronous request, its servlet is not run here
                    if (request.getMethod() != 4) {
                        if (HttpLog.isLoggable(LogLevel.INFO)) {
                            HttpLog.debugLogger.info(getClass().getName(), "?", "processing servlet:" + servlet.getPath());
                        }
                        servlet.service(request, writer);
                    } else if (HttpLog.isLoggable(LogLevel.INFO)) {
                        HttpLog.debugLogger.info(getClass().getName(), "?", "async processing servlet:" + servlet.getPath());
                    }
                    // Also runs for method 4 requests, reporting their stored codes unless
                    // markCancelled was called.
                    writer.finish();
                } catch (IOException e) {
                    if (HttpLog.isLoggable(LogLevel.DEBUG)) {
                        HttpLog.debugLogger.exception(e);
                    }
                    // Any failure in service or finish ends with abort, so the requester still
                    // gets a completion report.
                    writer.abort();
                } catch (Exception e) {
                    if (HttpLog.isLoggable(LogLevel.DEBUG)) {
                        HttpLog.debugLogger.debug(getClass().getName(), "?", e.toString());
                    }
                    if (HttpLog.isLoggable(LogLevel.DEBUG)) {
                        HttpLog.debugLogger.exception(e);
                    }
                    writer.abort();
                } catch (Throwable e) {
                    if (HttpLog.isLoggable(LogLevel.DEBUG)) {
                        HttpLog.debugLogger.debug(getClass().getName(), "?", e.toString());
                        HttpLog.debugLogger.exception(e);
                    }
                    writer.abort();
                }
            }
        }
        if (HttpLog.isLoggable(LogLevel.DEBUG)) {
            HttpLog.debugLogger.debug(getClass().getName(), "?", "exiting MicroServletTask");
        }
    }

    /**
     * The put can block while the queue is full. On interrupt the flag is restored and the writer
     * aborted, so the request still gets a report.
     */
    public void enqueueRequest(HttpRequestContext request) {
        try {
            this.requestQueue.put(request);
        } catch (InterruptedException e) {
            if (HttpLog.isLoggable(LogLevel.DEBUG)) {
                HttpLog.debugLogger.exception(e);
            }
            Thread.currentThread().interrupt();
            request.getSink().abort();
        }
    }

    public void enqueueAsyncRequest(HttpRequestContext request) {
        try {
            // Only method 4 requests are queued; any other is logged and dropped without finish or
            // abort.
            if (request.getMethod() == 4) {
                this.requestQueue.put(request);
            } else if (HttpLog.isLoggable(LogLevel.ERROR)) {
                HttpLog.debugLogger.error(getClass().getName(), "?", "Trying to process non async servlet request");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            request.getSink().abort();
        }
    }

    @Override
    protected void onStop() {
        this.requestQueue.close();
    }
}
