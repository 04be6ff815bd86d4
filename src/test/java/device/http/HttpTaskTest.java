/*
 * Starts the phone and a local JDK HttpServer with three fixed contexts: a menu document, a
 * resource that requires Basic authentication and echoes the Authorization header back, and a 302
 * redirect to the menu. Each test takes a client connection from HttpTask for a new requestor,
 * makes one request with a listener that feeds the Outcomes queue, and waits for the next outcome.
 * That outcome is a response object, an Integer failure status, or a tagged authentication
 * fallback. Response bodies are read from the file whose path the result names, resolved through
 * PathResolver. Each test closes its connections when done.
 */
package device.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cip.io.PathResolver;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A request made through HttpTask's client connection returns the body, status and MIME code
 * to its listener; redirects and refused connections take their branches.
 */
class HttpTaskTest {
    private static final String MENU = "<ElroVioPhoneText><Title>T</Title><Text>hello</Text></ElroVioPhoneText>";
    private static HttpServer services;

    /** The outcomes reported to the requestor, in order. */
    private static final class Outcomes implements HttpClientResponseListener {
        /**
         * An unbounded queue: the listener callbacks push into it, and next() takes from it in
         * order of arrival.
         */
        final LinkedBlockingQueue<Object> seen = new LinkedBlockingQueue<>();

        public void onHttpResponse(HttpClientResponse response) { seen.add(response); }

        public void onHttpFailed(int status) { seen.add(Integer.valueOf(status)); }

        /**
         * The fallback is wrapped with an "auth" tag so that next() can tell it apart from a
         * normal response, and the response is kept for replyAuthentication.
         */
        public void onResponseFallback(HttpClientResponse response) { seen.add(new Object[] { "auth", response }); }

        public void onIdle() { }

        Object next() throws InterruptedException {
            // Waits at most 20 seconds; null means no callback arrived, which fails with "no
            // answer" instead of hanging the test.
            Object o = seen.poll(20, TimeUnit.SECONDS);
            assertTrue(o != null, "no answer");
            return o;
        }
    }

    @BeforeAll
    static void start() throws Exception {
        PhoneStart.ready();
        // Port 0 lets the system pick a free loopback port; url() reads the real port back from
        // the server's address.
        services = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        services.createContext("/menu.xml", ex -> {
            byte[] body = MENU.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        services.createContext("/secret", ex -> {
            if (ex.getRequestHeaders().getFirst("Authorization") == null) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"phone\"");
                // A length of -1 sends no body; the WWW-Authenticate header is what should make
                // the connection report the fallback.
                ex.sendResponseHeaders(401, -1);
            } else {
                // Echoing the Authorization header as the body lets the test see exactly which
                // credentials the connection sent.
                byte[] body = ex.getRequestHeaders().getFirst("Authorization").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/plain");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        services.createContext("/old", ex -> {
            ex.getResponseHeaders().set("Location", "/menu.xml");
            // The Location is relative, so the client must resolve it against the server's address
            // before following it.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        services.start();
    }

    @AfterAll
    static void stop() {
        services.stop(0);
    }

    private static String url(String path) {
        return "http://127.0.0.1:" + services.getAddress().getPort() + path;
    }

    private static HttpClientConnection connect() {
        // The requestor is created through the control target's TYPE factory, with a dispatcher
        // whose callback does nothing.
        HttpRequestor requestor = (HttpRequestor) HttpControlTarget.TYPE.create(new HttpControlDispatcher(() -> { }));
        // requestConnection returns null when no client slot is free, and the assertion below
        // turns that into a clear failure.
        HttpClientConnection con = HttpTask.requestConnection(requestor);
        assertTrue(con != null, "no free client slot");
        return con;
    }

    private static HttpRequestListener listener(Outcomes outcomes) {
        // The listener comes from the TYPE factory and wraps Outcomes in a dispatcher, so each
        // callback ends up in the queue.
        return (HttpRequestListener) HttpClientResponseListener.TYPE.create(new HttpResponseDispatcher(outcomes));
    }

    @Test
    void requestReturnsBodyMimeCodeAndStatus() throws Exception {
        Outcomes outcomes = new Outcomes();
        HttpClientConnection con = connect();
        con.request(listener(outcomes), 0, url("/menu.xml"));

        HttpClientResponse response = (HttpClientResponse) outcomes.next();
        // The status, the HTTP code and the MIME code are fixed values for a text/xml answer;
        // getName carries the charset taken from the Content-Type header.
        assertEquals(3, response.getStatus());
        assertEquals(200, response.getType());
        assertEquals(12, response.getMimeType());
        assertEquals("utf-8", response.getName());
        // The body is stored as a file, and getResult names its path, which PathResolver turns
        // into a real file path.
        assertEquals(MENU, new String(Files.readAllBytes(Paths.get(PathResolver.resolve(response.getResult()))), StandardCharsets.UTF_8));
        con.close();
    }

    @Test
    void redirectIsFollowedToTheLocation() throws Exception {
        Outcomes outcomes = new Outcomes();
        HttpClientConnection con = connect();
        con.request(listener(outcomes), 0, url("/old"));

        HttpClientResponse response = (HttpClientResponse) outcomes.next();
        assertEquals(200, response.getType());
        // The reported URL is the absolute address of the redirect target, not /old.
        assertEquals(url("/menu.xml"), response.getUrl());
        con.close();
    }

    @Test
    void authenticationRequestIsAnsweredWithTheUsersCredentials() throws Exception {
        Outcomes outcomes = new Outcomes();
        HttpClientConnection con = connect();
        con.request(listener(outcomes), 0, url("/secret"));
        Object[] challenge = (Object[]) outcomes.next();
        assertEquals("auth", challenge[0]);

        // The response from the fallback is passed back with the credentials, and the connection
        // retries the request with them.
        con.replyAuthentication((HttpClientResponse) challenge[1], "user", "secret");
        HttpClientResponse response = (HttpClientResponse) outcomes.next();
        assertEquals(200, response.getType());
        // A text/plain answer gives MIME code 0, where text/xml gave 12.
        assertEquals(0, response.getMimeType());
        // The body is the echoed Authorization header: the Basic scheme with the base-64
        // credentials built from user and secret.
        assertEquals("Basic dXNlcjpzZWNyZXQ=", new String(Files.readAllBytes(Paths.get(PathResolver.resolve(response.getResult()))), StandardCharsets.UTF_8));
        con.close();
    }

    /**
     * Names that do not resolve report 404, three at once (the most lookups run together); a
     * name that resolves is fetched after them.
     */
    @Test
    void unresolvedNamesReportNotFoundAndNamesStillResolve() throws Exception {
        Outcomes failed = new Outcomes();
        // Three connections request at once; names under .invalid are reserved never to resolve,
        // so all three lookups must fail.
        HttpClientConnection[] cons = { connect(), connect(), connect() };
        for (HttpClientConnection con : cons) {
            con.request(listener(failed), 0, "http://nosuch.invalid/menu.xml");
        }
        for (HttpClientConnection con : cons) {
            // Each request reports 404 once through onHttpFailed; all the values are equal, so the
            // order they arrive in does not matter.
            assertEquals(Integer.valueOf(404), failed.next());
            con.close();
        }
        Outcomes outcomes = new Outcomes();
        HttpClientConnection con = connect();
        // localhost is a name rather than an address, so this shows lookups still work after the
        // failed ones.
        con.request(listener(outcomes), 0, "http://localhost:" + services.getAddress().getPort() + "/menu.xml");
        assertEquals(200, ((HttpClientResponse) outcomes.next()).getType());
        con.close();
    }

    @Test
    void refusedConnectionReportsTheFailure() throws Exception {
        int closedPort;
        // Binding and then closing the socket leaves a port that nothing listens on, so the
        // connect is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        Outcomes outcomes = new Outcomes();
        HttpClientConnection con = connect();
        con.request(listener(outcomes), 0, "http://127.0.0.1:" + closedPort + "/menu.xml");

        // A refused connection is reported through onHttpFailed with 6, not with the 404 of a
        // failed name lookup.
        assertEquals(Integer.valueOf(6), outcomes.next());
        con.close();
    }
}
