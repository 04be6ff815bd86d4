package cip.service;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.PhoneUp;
import app.WebPages;
import cip.g3.userio.NativeKeypad;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletManager;
import cip.midp.midlet.MidletSession;
import cip.midp.rms.SuiteId;
import cip.push.UriRegistry;
import cip.io.PathResolver;
import cip.props.XmlProperty;
import elrovio.xml.XmlBinding;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlParserFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import midp.midletsuite.MidletInstaller;

import org.junit.jupiter.api.Test;

/**
 * In the services application: a pushed JAD link raises it and installs the suite; the
 * MIDlet opened by its Application: URI is shown over the services screen (which does not draw
 * its own list over it), and the keypad reaches the MIDlet's List.
 */
class MidletInServicesTest {

    private static final String SERVICES = "device.settings.config.phoneservices";

    private static MidletInfo running() {
        for (MidletInfo m : MidletManager.getMidlets()) {
            if ("cip.midp.suite.TinyMidlet".equals(m.classname)) {
                return m;
            }
        }
        return null;
    }

    private static java.util.List<String> softKeys() {
        return java.util.Arrays.asList(((app.FireboxApplicationManager) cip.sys.SystemManager.getModule("appmanager"))
                .getSoftKeyLabels());
    }

    /** A web server with the suite's JAR and JAD (/tiny.jad), the security policy in the data folder. */
    private static WebPages serveTiny() throws Exception {
        PhoneUp.ready();
        final File policy = new File(PathResolver.resolve("etc/MIDPSecurityPolicy.txt"));
        policy.getParentFile().mkdirs();
        Files.copy(Paths.get(System.getProperty("basedir", "."), "examples", "midlet", "MIDPSecurityPolicy.txt"),
                policy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        final byte[] jar = cip.midp.suite.InstallJobTest.buildJar();
        final WebPages web = WebPages.start().serve("/tiny.jar", null, jar);
        return web.serve("/tiny.jad", "text/vnd.sun.j2me.app-descriptor", ("MIDlet-Name: Tiny\r\nMIDlet-Vendor: Example\r\n"
                + "MIDlet-Version: 1.0\r\nMIDlet-1: Tiny, , cip.midp.suite.TinyMidlet\r\nMicroEdition-Profile: MIDP-2.0\r\n"
                + "MicroEdition-Configuration: CLDC-1.1\r\nMIDlet-Jar-URL: " + web.url("") + "/tiny.jar\r\n"
                + "MIDlet-Jar-Size: " + jar.length + "\r\n").getBytes("UTF-8"));
    }

    /**
     * A JAD link's page shows how the install ended on the prompt line, as a page that failed
     * to load shows its error (Installed; Not installed for a JAD the server lacks), with its Back,
     * which leaves it.
     */
    @Test
    void jadLinkShowsHowTheInstallEndedAndBackLeaves() throws Exception {
        try (WebPages web = serveTiny()) {
            final app.PromptListener prompt = (app.PromptListener) cip.sys.SystemManager
                    .getRegisteredInterface(app.PromptListener.class).getInterface(app.PromptListener.class);
            final Services services = (Services) cip.sys.SystemManager.getModule("services");
            for (String[] link : new String[][] { { "/tiny.jad", "Installed" }, { "/none.jad", "Not installed" } }) {
                UriRegistry.registerDefault(web.url(link[0]));
                assertTrue(PhoneUp.waitFor(() -> services.isInFocus() && softKeys().contains("Back")
                        && java.util.Arrays.stream(prompt.getNotifications()).anyMatch(n -> n != null
                                && link[1].equals(n.getName()))), () -> link[1] + ": " + softKeys());
                NativeKeypad.press("soft3");
                assertTrue(PhoneUp.waitFor(() -> !services.isActive()), "Back left the page");
            }
        } finally {
            if (MidletInstaller.getInstance().isInstalled(new SuiteId("Example", "Tiny"))) {
                MidletInstaller.getInstance().removeSuite(new SuiteId("Example", "Tiny"));
            }
        }
    }

    @Test
    void pushedJadInstallsAndTheMidletIsShownAndKeyed() throws Exception {
        final WebPages web = serveTiny();
        final String base = web.url("");
        final SuiteId tiny = new SuiteId("Example", "Tiny");
        final Services services = (Services) cip.sys.SystemManager.getModule("services");
        try {
            // the configuration's phone services provision the suite: it is installed
            final String xml = "<phoneServices provisioning=\"0\"><service type=\"0\" category=\"1\">"
                    + "<name>Tiny</name><url>" + base + "/tiny.jad</url><vendor>Example</vendor>"
                    + "<version>1.0</version></service></phoneServices>";
            final XmlDocument provisioned = XmlParserFactory.createParser(new XmlBinding("phoneServices",
                    cip.cfg.XmlServicesObject.class)).parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), true,
                    "UTF-8");
            cip.sys.SystemManager.getPropertyManager().addProperty(new XmlProperty(provisioned), SERVICES);
            assertTrue(PhoneUp.waitFor(() -> MidletInstaller.getInstance().isInstalled(tiny)), "installed");
            synchronized (MidletInstaller.getInstance()) {
                // the install has ended
            }

            UriRegistry.registerDefault("Application:Example/Tiny/1");
            assertTrue(PhoneUp.waitFor(() -> running() != null), "the MIDlet runs");
            final MidletInfo info = running();
            final java.lang.reflect.Field shown = info.midletClass.getDeclaredField("shown");
            shown.setAccessible(true);
            assertTrue(PhoneUp.waitFor(() -> {
                try {
                    return shown.get(null) != null;
                } catch (IllegalAccessException e) {
                    return false;
                }
            }), "its Form shown");
            // the screen shows the Form's highlighted first row, not the services' empty list
            Thread.sleep(1000);
            final BufferedImage screen = ImageIO.read(new File(System.getProperty("phone.screen.png", "screen.png")));
            assertNotEquals(screen.getRGB(150, 150), screen.getRGB(150, 30), "the Form's row is drawn");

            final cip.comp.NodeModel session = info.hmvcComponent.getModel();
            final cip.comp.CallNode formNode = cip.midp.suite.InstallJobTest.lastNode(session);
            final List[] list = new List[1];
            final Thread t = new Thread(info.midletThreadGroup, () -> {
                list[0] = new List("Pick", Choice.EXCLUSIVE, new String[] { "one", "two", "three" }, null);
                Display.getDisplay(info.midlet).setCurrent(list[0]);
            });
            t.start();
            t.join(30000);
            assertTrue(PhoneUp.waitFor(() -> list[0] != null && list[0].isShown()), "List shown");
            // the keys go to the List's screen once its node is open under the MIDlet's
            assertTrue(PhoneUp.waitFor(() -> {
                final cip.comp.CallNode node = cip.midp.suite.InstallJobTest.lastNode(session);
                return node != null && node != formNode && node.getModel().isActive();
            }),
                    "the List's screen is open");
            NativeKeypad.press("down");
            NativeKeypad.press("down");
            NativeKeypad.press("select");
            assertTrue(PhoneUp.waitFor(() -> list[0].getSelectedIndex() == 2), "keys select the third row: "
                    + list[0].getSelectedIndex() + ", services in focus " + services.isInFocus() + ", MIDlet active "
                    + session.isActive());
            // a digit no row takes leaves the MIDlet shown: the keys after it still reach its List
            NativeKeypad.press("9");
            NativeKeypad.press("up");
            NativeKeypad.press("select");
            assertTrue(PhoneUp.waitFor(() -> list[0].getSelectedIndex() == 1), "9 left the List shown, services in focus "
                    + services.isInFocus());
            // once the MIDlet's display has done with the List (its Select soft key shown), the
            // MIDlet is closed: its services page is shown again at once, with the page's soft keys
            final java.util.concurrent.atomic.AtomicBoolean settled = new java.util.concurrent.atomic.AtomicBoolean();
            final Thread serial = new Thread(info.midletThreadGroup,
                    () -> Display.getDisplay(info.midlet).callSerially(() -> settled.set(true)));
            serial.start();
            serial.join(30000);
            assertTrue(PhoneUp.waitFor(() -> settled.get() && softKeys().contains("Select")), "the List's soft keys");
            ((MidletSession) info.hmvcComponent.getModel()).close();
            assertTrue(PhoneUp.waitFor(() -> running() == null), "the MIDlet ended");
            assertTrue(PhoneUp.waitFor(() -> !softKeys().contains("Select")), () -> "the page's soft keys: " + softKeys());
            final File png = new File(System.getProperty("phone.screen.png", "screen.png"));
            assertTrue(PhoneUp.waitFor(() -> {
                try {
                    final BufferedImage page = ImageIO.read(png);
                    return page != null && (page.getRGB(150, 120) & 0xffffff) != 0;
                } catch (java.io.IOException e) {
                    return false;
                }
            }), "the page is drawn (not left blank)");

            // with the suite gone and the services closed (Services key), a pushed JAD link raises
            // the services application, whose page installs the suite again
            MidletInstaller.getInstance().removeSuite(tiny);
            if (services.isInFocus()) {
                NativeKeypad.press("services");
            }
            assertTrue(PhoneUp.waitFor(() -> !services.isActive()), "services closed");
            UriRegistry.registerDefault(base + "/tiny.jad");
            assertTrue(PhoneUp.waitFor(() -> MidletInstaller.getInstance().isInstalled(tiny)), "installed by the link");
            assertTrue(services.isInFocus(), "services raised");
            synchronized (MidletInstaller.getInstance()) {
                // the install has ended
            }
        } finally {
            if (MidletInstaller.getInstance().isInstalled(tiny)) {
                try {
                    MidletInstaller.getInstance().removeSuite(tiny);
                } catch (IllegalArgumentException alreadyRemoved) {
                }
            }
            if (cip.sys.SystemManager.getPropertyManager().propertyExists(SERVICES)) {
                cip.sys.SystemManager.getPropertyManager().removeProperty(SERVICES);
            }
            web.close();
        }
    }
}
