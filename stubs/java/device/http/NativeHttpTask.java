// Host stand-in for the phone's native HTTP stack (device.http.NativeHttpTask, a native library on
// the phone). It does the work the Java side hands to it:
//  - the HTTP client: makeRequest fetches a URL with the JDK's HttpClient, writes the body to a file
//    under the data folder and calls back HttpTask.requestDone with the status (3 answered,
//    5 cancelled, 6 not reachable), the HTTP code, the MIME code of the content type, the charset,
//    the Refresh seconds and the Location (or Refresh) URL; doAuthentication repeats a request with
//    Basic credentials; the proxy, accept and custom headers set here are used by every request;
//  - the web server: runServer serves on the loopback address, on the port of the JVM setting
//    "cip.http.port" (default 8080), while changeHttpServerMode allows http (mode 1). A POST to
//    /CGI/Execute (form field XML) goes to MicroServletContainer.requestCgi, /CGI/Java/* to
//    MicroServletContainer.requestServlet, /FS/<name> serves a file of the data folder; the answer
//    the Java side completes with updateCgiRequest or updateServletRequest goes back to the client.
package device.http;

import cip.io.PathResolver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class NativeHttpTask {

    private NativeHttpTask() {
    }

    private static final Object lock = new Object();

    private static final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "NativeHttpTask");
        t.setDaemon(true);
        return t;
    });

    // ------------------------------------------------------------------ settings

    private static String acceptHeader = "*/*";
    private static String customHeaders = "";
    private static String acceptCharset = "";
    private static String languageCode = "";
    private static String proxyUrl = null;
    private static String authenticationUrl = null;
    private static String deviceName = "";
    private static int tos = 0;
    private static boolean fullyRegistered = false;

    static void setAcceptHeader(String accept) {
        acceptHeader = accept == null || accept.length() == 0 ? "*/*" : accept;
    }

    static void setCustomHttpHeaders(String headers) {
        customHeaders = headers == null ? "" : headers;
    }

    static void updateUserLocaleCharSet(String charset) {
        acceptCharset = charset == null ? "" : charset;
    }

    static void updateUserLocaleLangCode(String langCode) {
        languageCode = langCode == null ? "" : langCode;
    }

    static void updateProxyServerURL(String url) {
        proxyUrl = url == null || url.length() == 0 ? null : url;
    }

    static void updateAuthenticationURL(String url) {
        authenticationUrl = url;
    }

    static void updateMacId(String hostname) {
        deviceName = hostname == null ? "" : hostname;
    }

    static void changeTos(int value) {
        tos = value;
    }

    static void onFullyRegistered() {
        fullyRegistered = true;
    }

    // ------------------------------------------------------------------ client

    private static int nextConnectionId = 1;
    private static final Map<Integer, ClientRequest> requests = new HashMap<>();

    private static final class ClientRequest {
        final int connectionId;
        final Object response;
        final int sessionId;
        final String url;
        final String sendFile;
        volatile boolean cancelled;
        volatile boolean dropped;
        Future<?> task;

        ClientRequest(int connectionId, Object response, int sessionId, String url, String sendFile) {
            this.connectionId = connectionId;
            this.response = response;
            this.sessionId = sessionId;
            this.url = url;
            this.sendFile = sendFile;
        }
    }

    /**
     * Starts fetching url for the session; the answer comes through HttpTask.requestDone with the
     * given response object. Returns the request's connection id, or -1 when url is no http(s) URL.
     */
    static int makeRequest(Object response, int sessionId, int flags, String url, String hostname, int mimeType, String sendFile) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            return -1;
        }
        if (uri.getScheme() == null || uri.getHost() == null
                || !(uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https"))) {
            return -1;
        }
        ClientRequest request;
        synchronized (lock) {
            request = new ClientRequest(nextConnectionId++, response, sessionId, url, sendFile);
            requests.put(request.connectionId, request);
            start(request, null);
        }
        return request.connectionId;
    }

    private static void start(ClientRequest request, String authorization) {
        request.task = workers.submit(() -> fetch(request, authorization));
    }

    /**
     * Repeats the request of the connection id with the user's credentials (useAuth 1).
     */
    static void doAuthentication(Object response, int connectionId, int useAuth, String uid, String credential) {
        synchronized (lock) {
            ClientRequest request = requests.get(connectionId);
            if (request == null || request.dropped) {
                return;
            }
            String authorization = null;
            if (useAuth == 1) {
                authorization = "Basic " + Base64.getEncoder().encodeToString(
                        ((uid == null ? "" : uid) + ":" + (credential == null ? "" : credential)).getBytes(StandardCharsets.UTF_8));
            }
            request.cancelled = false;
            start(request, authorization);
        }
    }

    /**
     * Cancels the request; its answer is status 5.
     */
    static void cancelRequestFromHttp(int connectionId) {
        synchronized (lock) {
            ClientRequest request = requests.get(connectionId);
            if (request != null) {
                request.cancelled = true;
                if (request.task != null) {
                    request.task.cancel(true);
                }
            }
        }
    }

    /**
     * The session's slot is freed: its requests end without an answer.
     */
    static void deallocateRequest(int sessionId) {
        synchronized (lock) {
            for (Iterator<ClientRequest> it = requests.values().iterator(); it.hasNext();) {
                ClientRequest request = it.next();
                if (request.sessionId == sessionId) {
                    request.dropped = true;
                    if (request.task != null) {
                        request.task.cancel(true);
                    }
                    it.remove();
                }
            }
        }
    }

    private static void fetch(ClientRequest request, String authorization) {
        String resultFile = request.sendFile != null && request.sendFile.length() > 0
                ? request.sendFile : PathResolver.tempDirectory + "http" + request.connectionId + ".dat";
        try {
            HttpClient.Builder builder = HttpClient.newBuilder()
                    .followRedirects(HttpClient.Redirect.NEVER)
                    .connectTimeout(Duration.ofSeconds(10));
            String proxy = proxyUrl;
            if (proxy != null) {
                URI p = new URI(proxy.indexOf("://") < 0 ? "http://" + proxy : proxy);
                builder.proxy(ProxySelector.of(new InetSocketAddress(p.getHost(), p.getPort() > 0 ? p.getPort() : 80)));
            }
            HttpRequest.Builder req = HttpRequest.newBuilder(new URI(request.url))
                    .timeout(Duration.ofSeconds(30))
                    .header("Accept", acceptHeader);
            if (acceptCharset.length() > 0) {
                req.header("Accept-Charset", acceptCharset);
            }
            if (languageCode.length() > 0) {
                req.header("Accept-Language", languageCode);
            }
            for (String line : customHeaders.split("\r?\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    req.header(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            if (authorization != null) {
                req.header("Authorization", authorization);
            }
            HttpResponse<byte[]> answer = builder.build().send(req.GET().build(), HttpResponse.BodyHandlers.ofByteArray());
            if (request.cancelled) {
                done(request, 0, "", 5, 0, 0, "", "", "", "0", "0");
                return;
            }

            Files.write(new File(PathResolver.resolve(PathResolver.basePath + resultFile)).toPath(), answer.body());

            String contentType = answer.headers().firstValue("Content-Type").orElse("");
            int refresh = 0;
            String next = "";
            String refreshHeader = answer.headers().firstValue("Refresh").orElse(null);
            if (refreshHeader != null) {
                String[] parts = refreshHeader.split(";", 2);
                try {
                    refresh = Integer.parseInt(parts[0].trim());
                } catch (NumberFormatException e) {
                    refresh = 0;
                }
                if (parts.length > 1) {
                    String target = parts[1].trim();
                    if (target.regionMatches(true, 0, "url=", 0, 4)) {
                        next = resolve(request.url, target.substring(4).trim());
                    }
                }
            }
            String location = answer.headers().firstValue("Location").orElse(null);
            if (location != null) {
                next = resolve(request.url, location);
            }
            done(request, mimeCode(contentType), charsetOf(contentType), 3, answer.statusCode(), refresh, next,
                    new URI(request.url).getPath(), resultFile,
                    httpDate(answer.headers().firstValue("Date").orElse(null)),
                    httpDate(answer.headers().firstValue("Expires").orElse(null)));
        } catch (InterruptedException e) {
            done(request, 0, "", 5, 0, 0, "", "", "", "0", "0");
        } catch (Exception e) {
            done(request, 0, "", request.cancelled ? 5 : 6, 0, 0, "", "", "", "0", "0");
        }
    }

    private static void done(ClientRequest request, int mime, String charset, int status, int code, int refresh,
                             String next, String path, String result, String date, String expires) {
        synchronized (lock) {
            if (request.dropped) {
                return;
            }
            // a request asked for credentials stays for doAuthentication
            if (code != 401) {
                requests.remove(request.connectionId);
            }
        }
        HttpTask.requestDone(request.response, mime, charset, status, code, code, refresh, next, path, result, date, expires);
    }

    private static String resolve(String base, String target) {
        try {
            return new URI(base).resolve(target).toString();
        } catch (Exception e) {
            return target;
        }
    }

    private static String httpDate(String value) {
        if (value == null) {
            return "0";
        }
        try {
            return String.valueOf(ZonedDateTime.parse(value, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli());
        } catch (Exception e) {
            return "0";
        }
    }

    private static String charsetOf(String contentType) {
        int i = contentType.toLowerCase().indexOf("charset=");
        if (i < 0) {
            return "";
        }
        String charset = contentType.substring(i + 8).trim();
        int end = charset.indexOf(';');
        if (end >= 0) {
            charset = charset.substring(0, end).trim();
        }
        return charset.replace("\"", "");
    }

    /**
     * The MIME code the Java side reads: 0 plain text, 5 HTML, 9 PNG, 12 XML, 44 MIDlet descriptor,
     * 45 audio, 46 MIDlet archive; -1 anything else.
     */
    static int mimeCode(String contentType) {
        String type = contentType.toLowerCase();
        int end = type.indexOf(';');
        if (end >= 0) {
            type = type.substring(0, end);
        }
        type = type.trim();
        if (type.equals("text/xml") || type.equals("application/xml") || type.endsWith("+xml")) {
            return 12;
        }
        if (type.equals("text/html")) {
            return 5;
        }
        if (type.equals("text/plain") || type.length() == 0) {
            return 0;
        }
        if (type.equals("image/png")) {
            return 9;
        }
        if (type.equals("text/vnd.sun.j2me.app-descriptor")) {
            return 44;
        }
        if (type.startsWith("audio/")) {
            return 45;
        }
        if (type.equals("application/java-archive") || type.equals("application/java")) {
            return 46;
        }
        return -1;
    }

    // ------------------------------------------------------------------ server

    private static final int DEFAULT_PORT = 8080;
    private static boolean serverRunning = false;
    private static int serverMode = 0;
    private static HttpServer server;
    private static int nextServerRequest = 1;
    private static final Map<Integer, ServerRequest> served = new HashMap<>();

    private static final class ServerRequest {
        boolean complete;
        int resultCode;
        int status;
        int mimeCode = -1;
        String[] headerNames = new String[0];
        String[] headerValues = new String[0];
    }

    /**
     * Runs the web server until stopServer; the start is reported through HttpTask.initialized
     * (1 started, 0 the port could not be bound).
     */
    static void runServer() {
        int started;
        synchronized (lock) {
            serverRunning = true;
            started = applyServerMode() ? 1 : 0;
        }
        HttpTask.initialized(started);
        synchronized (lock) {
            while (serverRunning) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    serverRunning = false;
                }
            }
            closeServer();
        }
    }

    static void stopServer() {
        synchronized (lock) {
            serverRunning = false;
            lock.notifyAll();
        }
    }

    /**
     * 0 no web access, 1 http and https, 2 https only (this stand-in has no TLS, so nothing is
     * served then).
     */
    static void changeHttpServerMode(int mode) {
        synchronized (lock) {
            serverMode = mode;
            if (serverRunning) {
                applyServerMode();
            }
        }
    }

    private static boolean applyServerMode() {
        if (serverMode != 1) {
            closeServer();
            return true;
        }
        if (server != null) {
            return true;
        }
        try {
            int port = Integer.getInteger("cip.http.port", DEFAULT_PORT);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
            server.createContext("/", NativeHttpTask::serve);
            server.setExecutor(workers);
            server.start();
            return true;
        } catch (IOException e) {
            System.err.println("NativeHttpTask: web server not started: " + e);
            server = null;
            return false;
        }
    }

    /**
     * The port the web server listens on, -1 when it does not serve.
     */
    static int serverPort() {
        synchronized (lock) {
            return server == null ? -1 : server.getAddress().getPort();
        }
    }

    private static void closeServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * A servlet's answer is complete (result code 3: written to its result file).
     */
    static void updateServletRequest(int id, int resultCode, int retryCode, int mimeCode, String[] names, String[] values) {
        synchronized (lock) {
            ServerRequest request = served.get(id);
            if (request == null || request.complete) {
                return;
            }
            request.resultCode = resultCode;
            request.mimeCode = mimeCode;
            request.headerNames = names == null ? new String[0] : names;
            request.headerValues = values == null ? new String[0] : values;
            request.complete = true;
            lock.notifyAll();
        }
    }

    /**
     * A CGI answer (or an aborted servlet) is complete; status is the HTTP status, 0 for 200.
     */
    static void updateCgiRequest(int id, int resultCode, int status) {
        synchronized (lock) {
            ServerRequest request = served.get(id);
            if (request == null || request.complete) {
                return;
            }
            request.resultCode = resultCode;
            request.status = status;
            request.complete = true;
            lock.notifyAll();
        }
    }

    private static ServerRequest awaitAnswer(int id, ServerRequest request) {
        long end = System.currentTimeMillis() + 20000L;
        synchronized (lock) {
            try {
                while (!request.complete) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    lock.wait(left);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                served.remove(id);
            }
        }
        return request;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/CGI/Execute")) {
                serveCgi(exchange);
            } else if (path.startsWith("/CGI/Java/")) {
                serveServlet(exchange, path);
            } else if (path.startsWith("/FS/")) {
                serveFile(exchange, path.substring(4));
            } else {
                answer(exchange, 404, "text/html", "<HTML><BODY>Not Found</BODY></HTML>".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            answer(exchange, 500, "text/html", ("<HTML><BODY>" + e + "</BODY></HTML>").getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void serveCgi(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equalsIgnoreCase("POST")) {
            answer(exchange, 405, "text/html", new byte[0]);
            return;
        }
        String xml = formField(readBody(exchange), "XML");
        int id;
        ServerRequest request = new ServerRequest();
        synchronized (lock) {
            id = nextServerRequest++;
            served.put(id, request);
        }
        String in = PathResolver.tempDirectory + "cgi" + id + ".xml";
        String out = PathResolver.tempDirectory + "cgi" + id + ".rsp";
        Files.write(new File(PathResolver.resolve(in)).toPath(), xml.getBytes(StandardCharsets.UTF_8));
        MicroServletContainer.requestCgi(id, in, out);
        awaitAnswer(id, request);
        if (!request.complete) {
            answer(exchange, 503, "text/html", new byte[0]);
        } else if (request.resultCode != 3) {
            answer(exchange, 500, "text/html", new byte[0]);
        } else {
            answer(exchange, request.status >= 100 ? request.status : 200, "text/xml", readFile(out));
        }
        new File(PathResolver.resolve(in)).delete();
        new File(PathResolver.resolve(out)).delete();
    }

    private static void serveServlet(HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod();
        int type = method.equalsIgnoreCase("GET") ? 1 : 2;
        String query = type == 1 ? exchange.getRequestURI().getRawQuery() : readBody(exchange);
        String cookies = null;
        String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookieHeader != null) {
            // the container reads "name=value" pairs separated by spaces, the last one ended too
            StringBuilder sb = new StringBuilder();
            for (String c : cookieHeader.split(";")) {
                if (c.trim().length() > 0) {
                    sb.append(c.trim()).append(' ');
                }
            }
            cookies = sb.toString();
        }
        int id;
        ServerRequest request = new ServerRequest();
        synchronized (lock) {
            id = nextServerRequest++;
            served.put(id, request);
        }
        String out = PathResolver.tempDirectory + "servlet" + id + ".rsp";
        int queued = MicroServletContainer.requestServlet(id, type, path,
                exchange.getRequestHeaders().getFirst("Host"),
                exchange.getRequestHeaders().getFirst("Referer"),
                exchange.getRequestHeaders().getFirst("User-Agent"),
                exchange.getRequestHeaders().getFirst("Content-Language"),
                query, cookies, out);
        if (queued == 0) {
            synchronized (lock) {
                served.remove(id);
            }
            answer(exchange, 404, "text/html", "<HTML><BODY>Not Found</BODY></HTML>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        awaitAnswer(id, request);
        if (!request.complete) {
            answer(exchange, 503, "text/html", new byte[0]);
        } else if (request.resultCode != 3) {
            answer(exchange, 500, "text/html", new byte[0]);
        } else {
            for (int i = 0; i < request.headerNames.length && i < request.headerValues.length; i++) {
                exchange.getResponseHeaders().add(request.headerNames[i], request.headerValues[i]);
            }
            answer(exchange, 200, request.mimeCode == 12 ? "text/xml" : "text/html", readFile(out));
        }
        new File(PathResolver.resolve(out)).delete();
    }

    private static void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(PathResolver.resolve(PathResolver.basePath + name));
        if (name.length() == 0 || name.contains("..") || !file.isFile()) {
            answer(exchange, 404, "text/html", "<HTML><BODY>Not Found</BODY></HTML>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.toLowerCase().endsWith(".png") ? "image/png"
                : name.toLowerCase().endsWith(".xml") ? "text/xml" : "application/octet-stream";
        answer(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static byte[] readFile(String name) {
        try {
            return Files.readAllBytes(new File(PathResolver.resolve(name)).toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The decoded value of a field of an application/x-www-form-urlencoded body, "" if absent.
     */
    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(key, StandardCharsets.UTF_8).trim().equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void answer(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
