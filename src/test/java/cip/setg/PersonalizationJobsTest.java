package cip.setg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.WebPages;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;
import device.http.PhoneStart;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J39: personalisation pushed to the phone's /CGI/Execute: refused with 400 while personalisation
 * is off; with it on, setBackground fetches the image and its thumbnail and makes them the
 * background, setRingTone fetches the ring tone and makes it the first line's ring, and
 * setBackgroundPreview opens the preview in the settings application.
 */
class PersonalizationJobsTest {
    private static WebPages images;

    @BeforeAll
    static void start() throws Exception {
        PhoneStart.ready();
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        images = WebPages.start().serve("/", null, exchange -> exchange.getRequestURI().getPath().endsWith(".png")
                ? png.toByteArray() : new byte[800]);
    }

    @AfterAll
    static void stop() {
        images.close();
    }

    private static String url(String file) {
        return images.url("/" + file);
    }

    private static HttpResponse<String> push(String xml) throws Exception {
        final HttpRequest request = HttpRequest.newBuilder(URI.create(PhoneStart.web() + "/CGI/Execute"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("XML=" + URLEncoder.encode(xml, StandardCharsets.UTF_8)))
                .build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    private static void personalization(int value) {
        ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.personalization"))
                .setValue(value);
    }

    @Test
    void backgroundAndRingToneAreSetByPush() throws Exception {
        final String background = "<setBackground><image>" + url("bg.png") + "</image><icon>"
                + url("tn.png") + "</icon></setBackground>";

        personalization(0);
        HttpResponse<String> answer = push(background);
        assertEquals(400, answer.statusCode(), answer.body());

        personalization(1);
        answer = push(background);
        assertEquals(200, answer.statusCode(), answer.body());
        assertTrue(answer.body().contains("Success"), answer.body());
        final DesktopProperty desktop = (DesktopProperty) SystemManager.getPropertyManager()
                .getProperty(SetBackgroundHandler.DESKTOP);
        assertEquals(url("bg.png"), desktop.getName4());

        answer = push("<setRingTone><ringTone>" + url("chime.raw") + "</ringTone></setRingTone>");
        assertTrue(answer.body().contains("Success"), answer.body());
        final RingListProperty rings = (RingListProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.rings.info");
        final int value = ((LineRingProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.rings.lines")).getRingValue(0);
        assertEquals(url("chime.raw"), rings.getRing(value).getName());
    }

    @Test
    void backgroundPreviewOpensInSettings() throws Exception {
        personalization(1);
        final HttpResponse<String> answer = push("<setBackgroundPreview><image>" + url("preview.png")
                + "</image></setBackgroundPreview>");
        assertTrue(answer.body().contains("Success"), answer.body());
        final Settings settings = (Settings) SystemManager.getModule("settings");
        assertTrue(app.PhoneUp.waitFor(() -> settings.getOverview().getTopView() instanceof PreviewItem
                && Settings.previewActive));

        assertTrue(push("<cancelBackgroundPreview/>").body().contains("Success"));
        assertTrue(app.PhoneUp.waitFor(() -> !Settings.previewActive));
    }
}
