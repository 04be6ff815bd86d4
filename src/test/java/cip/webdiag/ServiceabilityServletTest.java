/*
 * Boots the phone once, makes sure a status-messages property and a call-agent unicode flag exist,
 * and adds one message that contains angle brackets. Each test then sends plain GETs to the
 * phone's web server at PhoneStart.web() and checks the status code, the Content-Type prefix and a
 * fragment of the body. The XML and HTML views read the same property, so the one message must
 * come back escaped in both forms. Every page test relies on the property state that start sets up
 * before any test runs.
 */
package cip.webdiag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cip.props.BooleanProperty;
import cip.props.PropertyManagerServices;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;
import device.http.PhoneStart;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * /CGI/Java/Serviceability answers ?adapterX= with the XML of a status key and ?adapter=
 * with its HTML page (its left menu labelled); the device page (no adapter) and the configuration
 * report answer; an unregistered servlet path is not found.
 */
class ServiceabilityServletTest {

    @BeforeAll
    static void start() throws Exception {
        // This must come first: it starts the system and waits until its property manager and web
        // server port can be used.
        PhoneStart.ready();
        PropertyManagerServices properties = SystemManager.getPropertyManager();
        // These existence checks mean that a property another test class already registered in the
        // same JVM is reused rather than added a second time.
        if (!properties.propertyExists("device.settings.status.messages")) {
            properties.addProperty(new StatusProperty(), "device.settings.status.messages", false);
        }
        // the page's charset follows the call agent's unicode setting
        if (!properties.propertyExists("device.callagent.unicodesupported")) {
            properties.addProperty(new BooleanProperty(true), "device.callagent.unicodesupported", false);
        }
        ((StatusProperty) properties.getProperty("device.settings.status.messages")).addMessage("Web page <check>");
    }

    private static HttpResponse<String> get(String path) throws Exception {
        // A new client is built for each call, and the body is decoded to a String, so each test
        // sees only its own request and response.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(PhoneStart.web() + path)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void adapterXAnswersWithTheXmlOfTheKey() throws Exception {
        HttpResponse<String> answer = get("/CGI/Java/Serviceability?adapterX=device.settings.status.messages");

        assertEquals(200, answer.statusCode());
        // orElse("") turns a missing Content-Type header into a failed assertion rather than an
        // exception from the Optional.
        assertTrue(answer.headers().firstValue("Content-Type").orElse("").startsWith("text/xml"));
        assertTrue(answer.body().contains("<Message>Web page &lt;check&gt;</Message>"), answer.body());
    }

    @Test
    void adapterAnswersWithTheHtmlPage() throws Exception {
        HttpResponse<String> answer = get("/CGI/Java/Serviceability?adapter=device.settings.status.messages");

        assertEquals(200, answer.statusCode());
        assertTrue(answer.headers().firstValue("Content-Type").orElse("").startsWith("text/html"));
        // The HTML page shows the message in bold, escaped exactly as in the XML view.
        assertTrue(answer.body().contains("<B>Web page &lt;check&gt;</B>"), answer.body());
        // The menu links to the adapter view of the configuration key under a readable label, not
        // under the key itself.
        assertTrue(answer.body().contains("/CGI/Java/Serviceability?adapter=device.statistics.configuration\">Network Configuration</A>"),
                "the left menu's labels: " + answer.body());
    }

    @Test
    void deviceAndConfigurationReportsAnswer() throws Exception {
        HttpResponse<String> device = get("/CGI/Java/Serviceability");
        assertEquals(200, device.statusCode(), device.body());
        assertTrue(device.body().contains("Device Information"), device.body());

        HttpResponse<String> configuration = get("/CGI/Java/Serviceability?adapterX=device.statistics.configuration");
        assertEquals(200, configuration.statusCode(), configuration.body());
        // The configuration key's XML report must contain a DHCPServer element.
        assertTrue(configuration.body().contains("<DHCPServer>"), configuration.body());
    }

    /** A browser's cookies, one of them a bare value without a name, do not keep the page from answering. */
    @Test
    void pageAnswersABrowserWithABareCookie() throws Exception {
        // The Cookie header holds "theme" with no name=value form next to a normal pair, and the
        // page must still be served.
        HttpResponse<String> device = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(PhoneStart.web()
                + "/CGI/Java/Serviceability")).header("Cookie", "theme; lang=en").build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, device.statusCode(), device.body());
        assertTrue(device.body().contains("Device Information"), device.body());
    }

    /** The pages' logo (/FS/Logo.png) is an image, a blank placeholder that fits its 200x100 cell. */
    @Test
    void pagesLogoIsServed() throws Exception {
        assertTrue(get("/CGI/Java/Serviceability").body().contains("<IMG SRC=\"/FS/Logo.png\">"));
        HttpResponse<byte[]> logo = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(PhoneStart.web() + "/FS/Logo.png"))
                .build(), HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, logo.statusCode());
        // ImageIO.read returns null for bytes it cannot decode, so a body that is not an image
        // fails here; the decoded width must be 200.
        assertEquals(200, javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(logo.body())).getWidth());
    }

    @Test
    void unregisteredServletIsNotFound() throws Exception {
        // A path under /CGI/Java that no servlet is registered for must give 404, not an error
        // page.
        assertEquals(404, get("/CGI/Java/NoSuchServlet").statusCode());
    }
}
