/*
 * Runs servlet and CGI requests for the HTTP layer. requestServlet maps a request path to a cached
 * context, asks a shared servlet loader for the servlet, attaches a writer for the result file and
 * queues the request, while requestCgi hands an input file and a result file to the push service.
 * The loader, the context cache and the servlet info table are static, created by the first
 * container and reused by later ones; unloading shuts the loader down and clears it.
 */
package device.http;

import cip.logger.LogLevel;
import cip.push.PushEvent;
import cip.push.PushListener;
import cip.push.IPushService;
import cip.sys.SystemManager;
import cip.sys.SystemModule;

import java.util.Hashtable;

public final class MicroServletContainer extends SystemModule {

    private static MicroServletManager servletLoader;
    private static Hashtable contexts;
    private static Hashtable servletInfos;
    private static PushListener pushHandler;
    private static String logTag = "MicroServletContainer";

    public MicroServletContainer() {
        // The push handler is replaced on every construction, while the three tables below are
        // created only when still null, so a later container reuses the earlier loader and caches.
        pushHandler = new ContainerPushHandler(this);

        if (servletLoader == null) {
            servletLoader = new MicroServletManager(this, 5);
        }

        if (contexts == null) {
            contexts = new Hashtable();
        }

        if (servletInfos == null) {
            servletInfos = new Hashtable();
        }
    }

    /**
     * Takes everything before the last slash as the context: "/a/b/c" gives "/a/b", while "/c" or
     * "c" give the root "/".
     */
    private static String contextOf(String path) {
        String context = "/";

        int n = path.lastIndexOf('/');
        // no slash, or only a leading slash, means the root context
        if ((n != -1) && (n != 0)) {
            context = path.substring(0, n);
        }

        if (HttpLog.isLoggable(LogLevel.INFO)) {
            HttpLog.debugLogger.info(logTag, "?", "path:[" + path + "] context:[" + context + "]");

        }

        return context;
    }

    static int requestServlet(int id, int type, String hardFailUrl,
                              String softFailUrl,
                              String uri,
                              String contentType,
                              String requestHeadr,
                              String requestText,
                              String protocol,
                              String resultFileName) {
        HttpSession servletSession = null;
        HttpSessionHandle sessionHandle = null;
        HttpRequestContext requestContext = null;

        ContextMapping contextMapping = null;

        // try to find the associated context in the cache
        String context = contextOf(hardFailUrl);
        // Contexts are cached by name, so requests under the same path share one ContextMapping.
        contextMapping = (ContextMapping) contexts.get(context);
        if (contextMapping == null) {
            // if it is not there, then create a new one and cache it
            contextMapping = new ContextMapping(context);
            contexts.put(context, contextMapping);
        }

        if (HttpLog.isLoggable(LogLevel.INFO)) {
            String message = "requestServlet: id:" + id + " path:[" + hardFailUrl + "] param:[" + requestText + "] "
                    + "result: " + resultFileName;
            HttpLog.debugLogger.info(logTag, "?", message);
        }

        MicroServlet servlet = servletLoader.getServlet(hardFailUrl, contextMapping);
        // Returns 0 when no servlet can be loaded and 1 once the request is queued; the servlet
        // runs later, and the HttpResponseWriter sink writes its response to resultFileName.
        if (servlet == null) {
            if (HttpLog.isLoggable(LogLevel.CRIT)) {
                HttpLog.debugLogger.crit(logTag, "?", "not able to load servlet:" + hardFailUrl);
            }
            return 0;
        }

        // create the request context to hold everything
        requestContext = new HttpRequestContext(type, hardFailUrl, softFailUrl, uri, contentType,
                                    requestHeadr, requestText, protocol, contextMapping, servlet);

        // set the sink to write the servlet response
        requestContext.setSink(new HttpResponseWriter(id, resultFileName, requestContext));

        if (HttpLog.isLoggable(LogLevel.INFO)) {
            HttpLog.debugLogger.info(logTag, "?", "enqueued request for servlet:" + servlet.getName());
        }

        // enqueue the request to be handled by the container
        servletLoader.enqueueRequest(requestContext);

        return 1;
    }

    /**
     *  Get Servlet session using servletName
     */
    protected static HttpSessionHandle getServletInfo(String servletName) {
        // Returns null when no entry is stored under servletName.
        return (HttpSessionHandle) servletInfos.get(servletName);
    }

    static void requestCgi(int id, String fileName, String resultFileName) {

        if (HttpLog.isLoggable(LogLevel.INFO)) {
            String message = "requestCgi index:" + id + " input: " + fileName + " output: " + resultFileName;
            HttpLog.debugLogger.info(logTag, "?", message);
        }

        XmlResponseFileReader xmlResponseFileReader = new XmlResponseFileReader(fileName);
        CgiResponse responseFileProvider = new CgiResponse(id, resultFileName);

        // hand the input and output pair to the push service
        IPushService pushService = (IPushService) SystemManager.getRegisteredInterface(IPushService.class).getInterface(IPushService.class);
        // Returns without waiting; the push event carries the reader for the input file, the
        // CgiResponse for the output file, and the shared push handler.
        pushService.push(new PushEvent(xmlResponseFileReader, responseFileProvider, pushHandler));
    }

    @Override
    public boolean onLoad() {
        return true;
    }

    @Override
    protected void onUnload() {
        if (HttpLog.isLoggable(LogLevel.INFO)) {
            HttpLog.debugLogger.info(this.getClass().getName(), "?", "shuting down");
        }
        // After this servletLoader is null, so requestServlet and enqueue need a new container
        // first; its constructor recreates the loader when it finds it null.
        servletLoader.shutDown();
        servletLoader = null;
        super.onUnload();
    }

    public static void enqueue(HttpRequestContext requestContext) {
        // Hands an already built request context to the loader's asynchronous queue, skipping the
        // context and servlet lookup done in requestServlet.
        servletLoader.enqueueAsyncRequest(requestContext);
    }
}
