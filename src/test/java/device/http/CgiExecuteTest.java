/*
 * Registers, once, a PushChannel for the "Test:" scheme whose handler records each URI it gets and
 * reports it as "Success" with status 0. It then posts Execute documents to /CGI/Execute as a form
 * field named XML. The tests read the ResponseItem list in each answer to see which URIs reached
 * the handler and which got the registry's not-found item. A failing XML receiver is registered
 * inside one test only and unregistered in finally, so later posts do not reach it. The ran list
 * is shared by all tests and never cleared, so the assertions only check that a URI is in it.
 */
package device.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cip.push.PushChannel;
import cip.push.PushDispatcher;
import cip.push.PushUriHandler;
import cip.push.PushRequest;
import cip.push.XmlPushListener;
import cip.xsi.XmlStatusObject;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * An Execute object posted to the phone's /CGI/Execute runs each ExecuteItem URI through the
 * URI registry and is answered with a ResponseItem per URI; a malformed post gets the error object.
 */
class CgiExecuteTest {
    /**
     * URIs the Test: handler has received, in order, across all tests of the class.
     */
    private static final List<String> ran = new CopyOnWriteArrayList<>();
    private static PushChannel channel;

    @BeforeAll
    static void start() throws Exception {
        PhoneStart.ready();
        // The null check keeps the Test: scheme from being registered a second time if start runs
        // again while the static channel is still set.
        if (channel == null) {
            channel = new PushChannel(new PushUriHandler() {
                public void handleUri(String uri, PushRequest request) {
                    ran.add(uri);
                    request.addItem(uri, "Success", 0);
                }

                // The priority variant ignores the priority and takes the same path, so both entry
                // points record the URI and answer Success.
                public void handleUriWithCode(String uri, int priority, PushRequest request) {
                    handleUri(uri, request);
                }
            }, "Test:");
        }
    }

    private static HttpResponse<String> post(String xml) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(PhoneStart.web() + "/CGI/Execute"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("XML=" + URLEncoder.encode(xml, StandardCharsets.UTF_8)))
                .build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void executeObjectRunsEachUriAndListsTheOutcomes() throws Exception {
        HttpResponse<String> answer = post("<ElroVioPhoneExecute>"
                + "<ExecuteItem Priority=\"0\" URL=\"Test:Ping\"/>"
                + "<ExecuteItem URL=\"Nowhere:1\"/>"
                + "</ElroVioPhoneExecute>");

        assertEquals(200, answer.statusCode());
        assertTrue(ran.contains("Test:Ping"));
        assertTrue(answer.body().contains("<ResponseItem URL=\"Test:Ping\" Data=\"Success\" Status=\"0\" />"), answer.body());
        // No handler is registered for Nowhere:, so its item reports URI not found with status 6;
        // an unknown URI does not stop the other items from running.
        assertTrue(answer.body().contains("<ResponseItem URL=\"Nowhere:1\" Data=\"URI not found\" Status=\"6\" />"), answer.body());
    }

    @Test
    void uriWithAnAmpersandIsListedInAWellFormedAnswer() throws Exception {
        HttpResponse<String> answer = post("<ElroVioPhoneExecute>"
                + "<ExecuteItem URL=\"Test:Ping?a=1&amp;b=2\"/>"
                + "</ElroVioPhoneExecute>");

        assertEquals(200, answer.statusCode());
        // The handler gets the URI with &amp; already decoded to &; the answer must escape it
        // again, which the DOM parse below confirms by reading the attribute back as a single &.
        assertTrue(ran.contains("Test:Ping?a=1&b=2"));
        assertTrue(answer.body().contains("<ResponseItem URL=\"Test:Ping?a=1&amp;b=2\" Data=\"Success\" Status=\"0\" />"), answer.body());
        Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(answer.body().getBytes(StandardCharsets.UTF_8)))
                .getElementsByTagName("ResponseItem").item(0);
        assertEquals("Test:Ping?a=1&b=2", item.getAttribute("URL"));
    }

    @Test
    void documentWhoseReceiverFailsIsAnsweredWithTheError() throws Exception {
        // The cast picks the XmlPushListener constructor; this receiver throws for every
        // XmlStatusObject document posted while it is registered.
        PushDispatcher failing = new PushDispatcher((XmlPushListener) (document, request) -> {
            throw new IllegalStateException("receiver failed");
        }, XmlStatusObject.class);
        try {
            HttpResponse<String> answer = post("<ElroVioPhoneStatus><Text>Hi</Text></ElroVioPhoneStatus>");

            // The receiver's exception is answered at once as an error item with status 6, not by
            // waiting for a timeout.
            assertTrue(answer.body().contains("Data=\"ERROR \" Status=\"6\""), answer.body());
            assertFalse(answer.body().contains("Timed out"), answer.body());
        } finally {
            failing.unregister();
        }
    }

    @Test
    void malformedPostGetsTheErrorObject() throws Exception {
        // The document stops in the middle of an attribute, so it cannot be parsed: the answer is
        // 400 with error object number 1.
        HttpResponse<String> answer = post("<ElroVioPhoneExecute><ExecuteItem URL=");

        assertEquals(400, answer.statusCode());
        assertTrue(answer.body().contains("<ElroVioPhoneError Number=\"1\""), answer.body());
    }
}
