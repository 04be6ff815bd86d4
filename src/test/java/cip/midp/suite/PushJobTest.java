package cip.midp.suite;

import static org.junit.jupiter.api.Assertions.*;

import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletManager;
import cip.midp.rms.SuiteId;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.jupiter.api.Test;

/**
 * J43: a datagram sent to the push port a suite registered in its JAD starts its MIDlet once the
 * phone is registered (the push registry takes connections only then; the call control sets
 * device.settings.fullyregistered, here the test does).
 */
class PushJobTest {

    @Test
    void datagramToThePushPortStartsTheMidlet() throws Exception {
        InstallJobTest.serve();
        try {
            InstallJobTest.provision("/push.jad");
            assertTrue(InstallJobTest.awaitInstalled(new SuiteId("Example", "Tiny")), "installed");
            ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered"))
                .setValue(true);

            byte[] data = "wake".getBytes();
            try (DatagramSocket s = new DatagramSocket()) {
                s.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(),
                    InstallJobTest.PUSH_PORT));
            }
            long end = System.currentTimeMillis() + 30000;
            boolean started = false;
            while (!started && System.currentTimeMillis() < end) {
                for (MidletInfo m : MidletManager.getMidlets()) {
                    started |= TinyMidlet.class.getName().equals(m.classname);
                }
                Thread.sleep(100);
            }
            assertTrue(started, "the pushed MIDlet runs");
        } finally {
            InstallJobTest.removeAndUnprovision();
            InstallJobTest.stop();
        }
    }
}
