package cip.midp.suite;

import static org.junit.jupiter.api.Assertions.*;

import app.WebPages;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.io.PathResolver;
import cip.midp.PhoneUp;
import cip.midp.rms.SuiteId;
import cip.props.XmlProperty;
import cip.service.ParameterizedUrl;
import cip.sys.SystemManager;

import elrovio.xml.XmlBinding;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import midp.midletsuite.MidletInstaller;
import midp.midletsuite.MidletSuite;
import midp.midletsuite.StatusListener;
import midp.midletsuite.SuiteEvents;
import midp.midletsuite.SuiteService;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A suite installed from its JAD URL on a loopback web server is listed and removed, and its
 * install and delete notifications are posted; unsigned, it has the untrusted domain's permissions
 * though a domain bears its vendor's name; a JAD whose JAR size does not match is refused with
 * 904. The user id a new configuration sets reaches the system property the MIDlets read it from.
 */
public class InstallJobTest {

    static WebPages web;
    private static final String JAD = "text/vnd.sun.j2me.app-descriptor";
    static final int PUSH_PORT = freeUdpPort();
    private static final List<String> notices = new CopyOnWriteArrayList<>();
    static byte[] jar;

    /** A UDP port of the loopback address that nothing holds now. */
    private static int freeUdpPort() {
        try (java.net.DatagramSocket probe = new java.net.DatagramSocket(0, java.net.InetAddress.getLoopbackAddress())) {
            return probe.getLocalPort();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @BeforeAll
    static void serve() throws Exception {
        PhoneUp.ready();
        File policy = new File(PathResolver.resolve("etc/MIDPSecurityPolicy.txt"));
        policy.getParentFile().mkdirs();
        Files.writeString(policy.toPath(), "alias: net_access javax.microedition.io.Connector.http,"
            + "javax.microedition.io.Connector.socket,javax.microedition.io.Connector.datagram,"
            + "javax.microedition.io.Connector.datagramreceiver\n"
            + "domain: untrusted\n"
            + "oneshot(oneshot): net_access\n"
            + "session(oneshot): javax.microedition.io.PushRegistry\n"
            + "domain: Example\n"
            + "allow: javax.microedition.io.Connector.serversocket\n");
        jar = buildJar();
        web = WebPages.start();
        web.serve("/tiny.jar", "application/java-archive", jar)
            .serve("/good.jad", JAD, jad(jar.length, ""))
            .serve("/bad.jad", JAD, jad(jar.length + 7, ""))
            .serve("/push.jad", JAD, jad(jar.length, "MIDlet-Push-1: datagram://:" + PUSH_PORT
                + ", cip.midp.suite.TinyMidlet, *\r\nMIDlet-Permissions: javax.microedition.io.PushRegistry\r\n"))
            .serve("/notify", null, ex -> {
                notices.add(new String(ex.getRequestBody().readAllBytes()));
                return new byte[0];
            });
    }

    @AfterAll
    static void stop() {
        if (web != null) {
            web.close();
        }
    }

    /** The suite's JAD on the server, its JAR of the given size, with the extra lines. */
    static byte[] jad(int size, String extra) throws java.io.IOException {
        String base = web.url("");
        return ("MIDlet-Name: Tiny\r\nMIDlet-Vendor: Example\r\nMIDlet-Version: 1.0\r\n"
            + "MIDlet-1: Tiny, , cip.midp.suite.TinyMidlet\r\n"
            + "MicroEdition-Profile: MIDP-2.0\r\nMicroEdition-Configuration: CLDC-1.1\r\n"
            + "MIDlet-Jar-URL: " + base + "/tiny.jar\r\nMIDlet-Jar-Size: " + size + "\r\n"
            + "MIDlet-Install-Notify: " + base + "/notify\r\nMIDlet-Delete-Notify: " + base + "/notify\r\n"
            + extra)
            .getBytes("UTF-8");
    }

    /** The last node opened under a MIDlet's session (its current screen's), or null. */
    public static cip.comp.CallNode lastNode(cip.comp.NodeModel session) {
        cip.comp.CallNode last = null;
        for (java.util.Enumeration e = session.getChildren(); e.hasMoreElements();) {
            last = (cip.comp.CallNode) e.nextElement();
        }
        return last;
    }

    /** The example suite's jar: its manifest and the TinyMidlet class. */
    public static byte[] buildJar() throws Exception {
        Manifest mf = new Manifest();
        Attributes a = mf.getMainAttributes();
        a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        a.putValue("MIDlet-Name", "Tiny");
        a.putValue("MIDlet-Vendor", "Example");
        a.putValue("MIDlet-Version", "1.0");
        a.putValue("MIDlet-1", "Tiny, , cip.midp.suite.TinyMidlet");
        a.putValue("MicroEdition-Profile", "MIDP-2.0");
        a.putValue("MicroEdition-Configuration", "CLDC-1.1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JarOutputStream j = new JarOutputStream(out, mf)) {
            String name = "cip/midp/suite/TinyMidlet.class";
            j.putNextEntry(new JarEntry(name));
            try (InputStream in = InstallJobTest.class.getClassLoader().getResourceAsStream(name)) {
                j.write(in.readAllBytes());
            }
            j.closeEntry();
        }
        return out.toByteArray();
    }

    /** Collects the installer's status codes. */
    static final class Codes implements SuiteService {
        final List<Integer> codes = new CopyOnWriteArrayList<>();

        public void handleSuiteMessage(MidletSuite midletSuite, XmlServiceObject msg) {
        }

        public void handleMessage(int status, XmlServiceObject msg) {
            codes.add(status);
        }

        public void addListener(StatusListener listener) {
        }
    }

    static void install(String jad, Codes codes) throws InterruptedException {
        SuiteEvents events = (SuiteEvents) SystemManager.getRegisteredInterface(SuiteEvents.class)
            .getInterface(SuiteEvents.class);
        events.sendPermissionRequest(new ParameterizedUrl(web.url(jad)), codes);
        long end = System.currentTimeMillis() + 30000;
        while (!codes.codes.contains(11) && !codes.codes.contains(8) && !codes.codes.contains(9)
            && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    /**
     * Provisions the suite of the given JAD as the configuration does: a MIDlet service (category
     * "1") of the services menu (type "0") in device.settings.config.phoneservices, not persisted.
     */
    static void provision(String jad) throws Exception {
        provision(jad, "");
    }

    /** Provisions the suite as above, and the services given after it. */
    static void provision(String jad, String more) throws Exception {
        provisionServices(services(jad, more));
    }

    /** Sets the phone services to the XML given as the configuration does: anew, or added and kept through a restart. */
    static void provisionServices(String xml) throws Exception {
        XmlDocument services = XmlParserFactory.createParser(new XmlBinding("phoneServices",
            XmlServicesObject.class)).parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), true, "UTF-8");
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            XmlProperty set = (XmlProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
            set.setValue(services);
            set.commit();
        } else {
            SystemManager.getPropertyManager().addProperty(new XmlProperty(services),
                "device.settings.config.phoneservices", true);
        }
    }

    /** The phone services of the suite and the services given after it, as a configuration names them. */
    static String services(String jad, String more) {
        return "<phoneServices provisioning=\"0\"><service type=\"0\" category=\"1\">"
            + "<name>Tiny</name><url>" + web.url(jad) + "</url>"
            + "<vendor>Example</vendor><version>1.0</version></service>" + more + "</phoneServices>";
    }

    /** Removes the test suite (unless the platform already did) and its phone services entry. */
    static void removeAndUnprovision() {
        try {
            MidletInstaller.getInstance().removeSuite(new SuiteId("Example", "Tiny"));
        } catch (IllegalArgumentException alreadyRemoved) {
        }
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            SystemManager.getPropertyManager().removeProperty("device.settings.config.phoneservices");
        }
    }

    /**
     * Waits until the suite is installed or the time is up, and then until the install has ended
     * (the installer holds its lock until then; the push registry is off meanwhile).
     */
    static boolean awaitInstalled(SuiteId suite) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!MidletInstaller.getInstance().isInstalled(suite) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        synchronized (MidletInstaller.getInstance()) {
            return MidletInstaller.getInstance().isInstalled(suite);
        }
    }

    @Test
    void installsListsAndRemovesASuite() throws Exception {
        notices.clear();
        Codes codes = new Codes();
        install("/good.jad", codes);
        assertTrue(codes.codes.contains(11), "install completed: " + codes.codes);
        SuiteId tiny = new SuiteId("Example", "Tiny");
        assertTrue(Arrays.asList(MidletInstaller.getInstance().getInstalledSuites()).contains(tiny));
        // a domain is named as its vendor, but the unsigned suite gets the untrusted domain's permissions
        assertTrue(MidletInstaller.getInstance().getSuiteView(tiny).hasPermission("javax.microedition.io.Connector.datagram"));
        assertTrue(notices.stream().anyMatch(n -> n.startsWith("900")), "install notify " + notices);

        MidletInstaller.getInstance().removeSuite(tiny);
        assertFalse(MidletInstaller.getInstance().isInstalled(tiny));
        long end = System.currentTimeMillis() + 30000;
        while (notices.stream().noneMatch(n -> n.startsWith("912")) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(notices.stream().anyMatch(n -> n.startsWith("912")), "delete notify " + notices);
    }

    @Test
    void jarOfAnotherSizeIsRefusedWith904() throws Exception {
        notices.clear();
        Codes codes = new Codes();
        install("/bad.jad", codes);
        assertFalse(codes.codes.contains(11), "not installed: " + codes.codes);
        assertTrue(notices.stream().anyMatch(n -> n.startsWith("904")), "refusal notify " + notices);
        assertFalse(MidletInstaller.getInstance().isInstalled(new SuiteId("Example", "Tiny")));
    }

    @Test
    void userIdOfANewConfigurationReachesTheMidlets() throws Exception {
        // the system property the installer module mirrors the user id to
        java.lang.reflect.Field mappings = midp.midletsuite.InstallerModule.class.getDeclaredField("propertyMappings");
        mappings.setAccessible(true);
        String mirror = null;
        for (String[] m : (String[][]) mappings.get(null)) {
            if (m[0].equals("device.settings.config.userid")) {
                mirror = m[1];
            }
        }
        String property = mirror;
        String user = "user" + System.nanoTime();
        cip.props.PropertyHelper.commitStringProperty("device.settings.config.userid", user);
        assertTrue(app.PhoneUp.waitFor(() -> user.equals(System.getProperty(property))),
            "the MIDlets read the new user id: " + System.getProperty(property));
    }
}
