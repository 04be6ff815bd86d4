package cip.midp.suite;

import static org.junit.jupiter.api.Assertions.*;

import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletManager;
import cip.midp.push.PushRegistryManager;
import cip.midp.rms.SuiteId;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import midp.midletsuite.MidletInstaller;

import org.junit.jupiter.api.Test;

/**
 * A datagram sent to the push port a suite registered in its JAD starts its MIDlet, which
 * reads it from its push connection, once the phone is registered (the push registry takes
 * connections only then; the call control sets device.settings.fullyregistered, here the test
 * does); after the MIDlet exited, the next datagram starts it again, also after a restart.
 */
class PushJobTest {

    private static Object field(Class c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Provisions the push suite, awaits its install and the registry taking connections. */
    private static void installAndRegister() throws Exception {
        java.lang.reflect.Field state = MidletInstaller.class.getDeclaredField("state");
        state.setAccessible(true);
        Object before = state.get(MidletInstaller.getInstance());
        InstallJobTest.provision("/push.jad");
        // the installer module runs the install on its own thread (after a restart it finds the
        // suite installed): awaitInstalled below waits for its end once it has begun
        for (long until = System.currentTimeMillis() + 30000;
             state.get(MidletInstaller.getInstance()) == before && System.currentTimeMillis() < until; )
            Thread.sleep(20);
        assertTrue(InstallJobTest.awaitInstalled(new SuiteId("Example", "Tiny")), "installed");
        ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered"))
            .setValue(true);
        // the installer module enables the registry on its own thread: a datagram before
        // that is refused and the listening thread sleeps 30 s
        java.lang.reflect.Field accept = PushRegistryManager.class.getDeclaredField("acceptConnections");
        accept.setAccessible(true);
        for (long until = System.currentTimeMillis() + 30000;
             !accept.getBoolean(PushRegistryManager.getInstance()) && System.currentTimeMillis() < until; )
            Thread.sleep(20);
    }

    /**
     * Sends the text to the push port (again every 2 s until the MIDlet runs: it is not queued
     * while nothing listens), checks the started MIDlet read it, then exits the MIDlet.
     */
    private static void pushStartsTheMidlet(String text) throws Exception {
        byte[] data = text.getBytes();
        long end = System.currentTimeMillis() + 30000;
        long resend = 0;
        MidletInfo started = null;
        while ((started == null || field(started.midletClass, "shown") == null)
            && System.currentTimeMillis() < end) {
            if (started == null && System.currentTimeMillis() > resend) {
                try (DatagramSocket s = new DatagramSocket()) {
                    s.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(),
                        InstallJobTest.PUSH_PORT));
                }
                resend = System.currentTimeMillis() + 2000;
            }
            for (MidletInfo m : MidletManager.getMidlets()) {
                if (TinyMidlet.class.getName().equals(m.classname)) {
                    started = m;
                }
            }
            Thread.sleep(100);
        }
        assertNotNull(started, "the pushed MIDlet runs: " + text);
        assertEquals(text, field(started.midletClass, "pushed"), "the MIDlet reads the pushed datagram");
        // its Exit: the MIDlet destroys itself
        MidletInfo ending = started;
        Thread exit = new Thread(started.midletThreadGroup, () -> ending.midlet.notifyDestroyed());
        exit.start();
        exit.join(30000);
        while (MidletManager.getMidletCount() > 0 && System.currentTimeMillis() < end + 30000) {
            Thread.sleep(100);
        }
    }

    @Test
    void datagramToThePushPortStartsTheMidlet() throws Exception {
        InstallJobTest.serve();
        try {
            installAndRegister();
            // after the pushed MIDlet exited, the port listens again: a datagram starts it again
            for (String text : new String[] { "wake", "again" }) {
                pushStartsTheMidlet(text);
            }
        } finally {
            InstallJobTest.removeAndUnprovision();
            InstallJobTest.stop();
        }
    }

    /**
     * A restart of the phone (as the call server's reset of type 1 asks): the configuration
     * provisions the installed suite again, and a datagram still starts its registered MIDlet.
     */
    @Test
    void datagramAfterARestartStartsTheMidlet() throws Exception {
        InstallJobTest.serve();
        try {
            installAndRegister();
            cip.sys.SystemStart.restart();
            installAndRegister();
            pushStartsTheMidlet("restarted");
        } finally {
            InstallJobTest.removeAndUnprovision();
            InstallJobTest.stop();
        }
    }

    /**
     * An alarm the MIDlet registered, due through a restart, starts it at start-up before the
     * configuration's phone services are set: they leave it its Exit, after which a datagram
     * starts it again.
     */
    @Test
    void midletStartedByAnAlarmThroughARestartKeepsItsExit() throws Exception {
        InstallJobTest.serve();
        // the application manager of the running start (a restart makes another)
        java.util.function.Supplier<java.util.List<String>> keys = () -> java.util.Arrays.asList(
            ((app.FireboxApplicationManager) SystemManager.getApplicationManager()).getSoftKeyLabels());
        try {
            installAndRegister();
            cip.push.UriRegistry.registerDefault("Application:Example/Tiny/1");
            assertTrue(app.PhoneUp.waitFor(() -> RunJobTest.running() != null), "started");
            Thread alarm = new Thread(RunJobTest.running().midletThreadGroup, () -> {
                try {
                    javax.microedition.io.PushRegistry.registerAlarm(TinyMidlet.class.getName(), System.currentTimeMillis() + 2000);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            alarm.start();
            alarm.join(30000);
            cip.sys.SystemStart.restart();
            assertTrue(app.PhoneUp.waitFor(() -> RunJobTest.running() != null && keys.get().contains("Exit")), "started by the alarm");
            installAndRegister();
            cip.g3.userio.NativeKeypad.press("soft" + (keys.get().indexOf("Exit") + 1));
            assertTrue(app.PhoneUp.waitFor(() -> RunJobTest.running() == null), "its Exit ended it");
            pushStartsTheMidlet("after the alarm");
        } finally {
            InstallJobTest.removeAndUnprovision();
            InstallJobTest.stop();
        }
    }
}
