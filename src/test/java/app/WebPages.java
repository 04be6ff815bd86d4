package app;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A web server for a test on 127.0.0.1 and a free port: it serves pages (fixed bytes, or the
 * answer to each request) under paths, or the files of a folder, and records every request it is
 * asked (path and query) to count fetches. A folder's text files have the examples' server
 * address, http://127.0.0.1:8000, pointed at this one.
 */
public final class WebPages implements AutoCloseable {
    /** The examples' web server address (examples/services/README.md). */
    private static final String EXAMPLES = "http://127.0.0.1:8000";

    /** Answers a request: the page's bytes, or null when it has sent its answer itself. */
    public interface Page {
        byte[] answer(HttpExchange request) throws IOException;
    }

    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private WebPages(HttpServer server) {
        this.server = server;
    }

    /** Starts a server that serves nothing yet. */
    public static WebPages start() throws IOException {
        final WebPages web = new WebPages(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        web.server.start();
        return web;
    }

    /** Serves the path and all below it with the page's answers, of the MIME type (null: none). */
    public WebPages serve(String path, String type, Page page) {
        server.createContext(path, ex -> {
            requests.add(ex.getRequestURI().toString());
            final byte[] body = page.answer(ex);
            if (body != null) {
                if (type != null) {
                    ex.getResponseHeaders().add("Content-Type", type);
                }
                ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        return this;
    }

    /** Serves the path and all below it with the bytes. */
    public WebPages serve(String path, String type, byte[] body) {
        return serve(path, type, ex -> body);
    }

    /** Serves the folder's files under "/": PNG images as image/png, the rest as text/xml. */
    public WebPages folder(Path folder) {
        return serve("/", null, ex -> {
            final Path file = folder.resolve(ex.getRequestURI().getPath().substring(1));
            if (!Files.isRegularFile(file)) {
                ex.sendResponseHeaders(404, -1);
                return null;
            }
            final boolean png = file.toString().endsWith(".png");
            ex.getResponseHeaders().add("Content-Type", png ? "image/png" : "text/xml");
            return png ? Files.readAllBytes(file) : new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                    .replace(EXAMPLES, url("")).getBytes(StandardCharsets.UTF_8);
        });
    }

    /** The URL of the path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The requests asked so far, in order, each its path and query as sent. */
    public List<String> requests() {
        return requests;
    }

    /** How often the path was asked (with any query). */
    public int fetches(String path) {
        int n = 0;
        for (String r : requests) {
            n += (r.equals(path) || r.startsWith(path + "?")) ? 1 : 0;
        }
        return n;
    }

    /** Stops the server. */
    @Override
    public void close() {
        server.stop(0);
    }
}
