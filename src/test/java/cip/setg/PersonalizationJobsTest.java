package cip.setg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.WebPages;
import cip.g3.userio.NativeKeypad;
import cip.props.IntegerProperty;
import cip.sccp.CallServerPhone;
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
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Personalisation pushed to the phone's /CGI/Execute: refused with 400 while personalisation
 * is off; with it on, setBackground fetches the image and its thumbnail and makes them the
 * background, drawn on the idle screen (a file that is no image is refused), setRingTone fetches
 * the ring tone and makes it the first line's ring, and setBackgroundPreview opens the preview in
 * the settings application, the image drawn. The background stays whole after the settings and a
 * call (the phone registered with the call server stand-in).
 */
@ExtendWith(CallServerPhone.class)
class PersonalizationJobsTest {
    private static WebPages images;

    @BeforeAll
    static void start() throws Exception {
        PhoneStart.ready();
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        final BufferedImage image = new BufferedImage(298, 168, BufferedImage.TYPE_INT_RGB);
        final java.awt.Graphics g = image.getGraphics();
        g.setColor(new java.awt.Color(COLOUR));
        g.fillRect(0, 0, 298, 168);
        ImageIO.write(image, "png", png);
        final ByteArrayOutputStream preview = new ByteArrayOutputStream();
        g.setColor(new java.awt.Color(PREVIEW_COLOUR));
        g.fillRect(0, 0, 298, 168);
        g.dispose();
        ImageIO.write(image, "png", preview);
        // PNG images (preview.png another colour), a text file named as one, ring tones
        images = WebPages.start().serve("/", null, exchange -> exchange.getRequestURI().getPath().equals("/preview.png")
                ? preview.toByteArray() : exchange.getRequestURI().getPath().equals("/text.png")
                ? "no image".getBytes(StandardCharsets.UTF_8) : exchange.getRequestURI().getPath().endsWith(".png")
                ? png.toByteArray() : new byte[800]);
    }

    @AfterAll
    static void stop() {
        images.close();
    }

    /** The colours of the background image and of the preview's. */
    private static final int COLOUR = 0xcc3344;
    private static final int PREVIEW_COLOUR = 0x2255cc;

    /** Whether the screen shows the colour at the point (screen.png; false while it is written). */
    private static boolean shows(int x, int y, int colour) {
        try {
            final BufferedImage screen = ImageIO.read(new java.io.File(System.getProperty("phone.screen.png", "screen.png")));
            return (screen.getRGB(x, y) & 0xffffff) == colour;
        } catch (Exception beingWritten) {
            return false;
        }
    }

    /** The screen's PNG (null while it is written). */
    private static byte[] screen() {
        try {
            return java.nio.file.Files.readAllBytes(java.nio.file.Path.of(System.getProperty("phone.screen.png", "screen.png")));
        } catch (java.io.IOException beingWritten) {
            return null;
        }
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
        assertEquals(url("bg.png"), desktop.getImageName());
        // drawn on the idle screen, at the top left of its body (under the header)
        assertTrue(app.PhoneUp.waitFor(() -> shows(5, 27, COLOUR)), "the background is drawn");

        // a file that is no image is refused, the background stays
        answer = push("<setBackground><image>" + url("text.png") + "</image><icon>" + url("tn.png")
                + "</icon></setBackground>");
        assertTrue(answer.body().contains("Unable to Decode"), answer.body());
        assertEquals(url("bg.png"), desktop.getImageName());

        answer = push("<setRingTone><ringTone>" + url("chime.raw") + "</ringTone></setRingTone>");
        assertTrue(answer.body().contains("Success"), answer.body());
        final RingListProperty rings = (RingListProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.rings.info");
        final int value = ((LineRingProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.rings.lines")).getRingValue(0);
        assertEquals(url("chime.raw"), rings.getRing(value).getName());
    }

    /**
     * The background stays whole on the idle screen after the settings opened and left over it
     * (right of the lines' window) and after a call on line 1 (behind its row).
     */
    @Test
    void backgroundStaysAfterTheSettingsAndACall() throws Exception {
        personalization(1);
        assertTrue(push("<setBackground><image>" + url("bg.png") + "</image><icon>" + url("tn.png")
                + "</icon></setBackground>").body().contains("Success"));
        assertTrue(app.PhoneUp.waitFor(() -> shows(5, 27, COLOUR) && shows(280, 30, COLOUR)), "the background is drawn");
        final Object settings = SystemManager.getModule("settings"), calls = SystemManager.getModule("callui");
        NativeKeypad.press("settings");
        assertTrue(app.PhoneUp.waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() == settings
                && CallServerPhone.softKeys().contains("Exit")));
        NativeKeypad.press("soft" + (CallServerPhone.softKeys().indexOf("Exit") + 1));
        assertTrue(app.PhoneUp.waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() == calls
                && shows(280, 30, COLOUR)), "right of the lines after the settings");
        final String device = CallServerPhone.device();
        assertTrue(CallServerPhone.server.ring(CallServerPhone.server.numberOf(device), "3021", "Lee"));
        assertTrue(app.PhoneUp.waitFor(() -> CallServerPhone.softKeys().contains("EndCall")));
        NativeKeypad.press("soft" + (CallServerPhone.softKeys().indexOf("EndCall") + 1));
        assertTrue(app.PhoneUp.waitFor(() -> CallServerPhone.server.callState(device) == 0
                && CallServerPhone.softKeys().contains("NewCall")));
        Thread.sleep(1000);
        assertTrue(shows(5, 27, COLOUR) && shows(280, 30, COLOUR), "behind line 1's row after the call");
    }

    /**
     * The preview after the settings were opened and closed with the Settings key: the cancel
     * leaves the idle screen as it was before, not the settings menu.
     */
    @Test
    void backgroundPreviewOpensInSettings() throws Exception {
        personalization(1);
        final Object calls = SystemManager.getModule("callui");
        NativeKeypad.press("settings");
        assertTrue(app.PhoneUp.waitFor(() -> SystemManager.getApplicationManager().getFocusApplication()
                == SystemManager.getModule("settings") && CallServerPhone.softKeys().contains("Exit")));
        NativeKeypad.press("settings");
        assertTrue(app.PhoneUp.waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() == calls));
        Thread.sleep(1000);
        final byte[] idle = screen();
        final HttpResponse<String> answer = push("<setBackgroundPreview><image>" + url("preview.png")
                + "</image></setBackgroundPreview>");
        assertTrue(answer.body().contains("Success"), answer.body());
        final Settings settings = (Settings) SystemManager.getModule("settings");
        assertTrue(app.PhoneUp.waitFor(() -> settings.getOverview().getTopView() instanceof PreviewItem
                && Settings.previewActive));
        // the image is drawn in the mode window
        final cip.display.Rect mode = cip.display.Skin.modeWindow.getBounds();
        assertTrue(app.PhoneUp.waitFor(() -> shows(mode.getX() + 5, mode.getY() + 5, PREVIEW_COLOUR)), "the preview is drawn");

        assertTrue(push("<cancelBackgroundPreview/>").body().contains("Success"));
        assertTrue(app.PhoneUp.waitFor(() -> !Settings.previewActive
                && SystemManager.getApplicationManager().getFocusApplication() == calls
                && java.util.Arrays.equals(idle, screen())), "the idle screen as before");
    }
}
