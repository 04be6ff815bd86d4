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
 * (destroyApp, off the list of running MIDlets) when it is closed.
 */
class RunJobTest {

    @Test
    void midletStartsShowsItsFormAndIsDestroyed() throws Exception {
        InstallJobTest.serve();
        SuiteId tiny = new SuiteId("Example", "Tiny");
        try {
            InstallJobTest.Codes codes = new InstallJobTest.Codes();
            InstallJobTest.install("/good.jad", codes);
            assertTrue(codes.codes.contains(11), "installed: " + codes.codes);

            int starts = TinyMidlet.starts;
            int destroys = TinyMidlet.destroys;
            UriRegistry.registerDefault("Application:Example/Tiny/1");
            long end = System.currentTimeMillis() + 30000;
            while (TinyMidlet.starts == starts && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertEquals(starts + 1, TinyMidlet.starts);
            assertTrue(TinyMidlet.shown instanceof Form);
            boolean running = false;
            for (MidletInfo m : MidletManager.getMidlets()) {
                running |= TinyMidlet.class.getName().equals(m.classname);
            }
            assertTrue(running);

            assertTrue(MidletManager.closeMidlet(tiny), "closed");
            assertEquals(destroys + 1, TinyMidlet.destroys);
        } finally {
            MidletInstaller.getInstance().removeSuite(tiny);
            InstallJobTest.stop();
        }
    }
}
