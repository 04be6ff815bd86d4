package cip.midp.suite;

import static org.junit.jupiter.api.Assertions.*;

import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletManager;
import cip.midp.rms.SuiteId;
import cip.push.UriRegistry;

import javax.microedition.lcdui.Form;

import midp.midletsuite.MidletInstaller;

import org.junit.jupiter.api.Test;

/**
 * J41: an installed MIDlet opened by its Application: URI is started, shows its Form, and ends
 * (destroyApp, off the list of running MIDlets) when it is closed. The MIDlet's class comes from
 * the suite's JAR through its own class loader, so its counters are read from that class.
 */
class RunJobTest {

    private static MidletInfo running() {
        for (MidletInfo m : MidletManager.getMidlets()) {
            if (TinyMidlet.class.getName().equals(m.classname)) {
                return m;
            }
        }
        return null;
    }

    private static Object field(Class c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    void midletStartsShowsItsFormAndIsDestroyed() throws Exception {
        InstallJobTest.serve();
        SuiteId tiny = new SuiteId("Example", "Tiny");
        try {
            InstallJobTest.Codes codes = new InstallJobTest.Codes();
            InstallJobTest.install("/good.jad", codes);
            assertTrue(codes.codes.contains(11), "installed: " + codes.codes);

            UriRegistry.registerDefault("Application:Example/Tiny/1");
            long end = System.currentTimeMillis() + 30000;
            MidletInfo info = running();
            while ((info == null || (Integer) field(info.midletClass, "starts") == 0)
                && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                info = running();
            }
            assertNotNull(info, "the MIDlet runs");
            Class cls = info.midletClass;
            assertNotSame(TinyMidlet.class, cls, "loaded from the suite's JAR");
            assertEquals(1, field(cls, "starts"));
            assertTrue(field(cls, "shown") instanceof Form);

            assertTrue(MidletManager.closeMidlet(tiny), "closed");
            assertEquals(1, field(cls, "destroys"));
            assertNull(running());
        } finally {
            // A suite that was not provisioned is removed when its MIDlet ends.
            long gone = System.currentTimeMillis() + 5000;
            while (MidletInstaller.getInstance().isInstalled(tiny) && System.currentTimeMillis() < gone) {
                Thread.sleep(100);
            }
            if (MidletInstaller.getInstance().isInstalled(tiny)) {
                MidletInstaller.getInstance().removeSuite(tiny);
            }
            InstallJobTest.stop();
        }
    }
}
