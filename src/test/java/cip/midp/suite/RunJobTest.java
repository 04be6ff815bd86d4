package cip.midp.suite;

import static org.junit.jupiter.api.Assertions.*;

import app.ApplicationState;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletManager;
import cip.midp.rms.SuiteId;
import cip.push.UriRegistry;

import javax.microedition.lcdui.Form;

import midp.midletsuite.MidletInstaller;

import org.junit.jupiter.api.Test;

/**
 * J40/J41: a suite provisioned in the phone services is installed from its JAD URL; its MIDlet,
 * opened by its Application: URI (the application manager hands it to the services application,
 * which opens it in its screen), is started, shows its Form, is paused and resumed by state
 * requests on its context, and ends (destroyApp, off the list of running MIDlets) when the
 * manager closes it. The MIDlet's class comes from the suite's JAR through its own class loader, so its
 * counters are read from that class.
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
            InstallJobTest.provision("/good.jad");
            assertTrue(InstallJobTest.awaitInstalled(tiny), "the provisioned suite is installed");

            UriRegistry.registerDefault("Application:Example/Tiny/1");
            long end = System.currentTimeMillis() + 30000;
            MidletInfo info = running();
            while ((info == null || field(info.midletClass, "shown") == null)
                && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                info = running();
            }
            assertNotNull(info, "the MIDlet runs");
            Class cls = info.midletClass;
            assertNotSame(TinyMidlet.class, cls, "loaded from the suite's JAR");
            assertEquals(1, field(cls, "starts"));
            assertTrue(field(cls, "shown") instanceof Form);

            // a state request on the MIDlet's context pauses and resumes it; closing the
            // MIDlet (as the installer does before updating its suite) ends it: its node closes,
            // destroyApp runs, it leaves the list; the provisioned suite stays
            info.appProxy.requestState(ApplicationState.FEATURE_INACTIVE);
            assertEquals(1, field(cls, "pauses"));
            info.appProxy.requestState(ApplicationState.ACTIVE);
            assertEquals(2, field(cls, "starts"));
            assertTrue(MidletManager.closeMidlet(tiny), "closed");
            assertEquals(1, field(cls, "destroys"));
            assertNull(running());
            assertTrue(MidletInstaller.getInstance().isInstalled(tiny));
        } finally {
            InstallJobTest.removeAndUnprovision();
            InstallJobTest.stop();
        }
    }
}
