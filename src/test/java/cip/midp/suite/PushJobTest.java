package cip.midp.suite;

import static org.junit.jupiter.api.Assertions.*;

import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletManager;
import cip.midp.rms.SuiteId;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import midp.midletsuite.MidletInstaller;

import org.junit.jupiter.api.Test;

/**
 * J43: a datagram sent to the push port a suite registered in its JAD starts its MIDlet.
 */
class PushJobTest {

    @Test
    void datagramToThePushPortStartsTheMidlet() throws Exception {
        InstallJobTest.serve();
        try {
            InstallJobTest.Codes codes = new InstallJobTest.Codes();
            InstallJobTest.install("/push.jad", codes);
            assertTrue(codes.codes.contains(11), "installed: " + codes.codes);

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
            MidletInstaller.getInstance().removeSuite(new SuiteId("Example", "Tiny"));
            InstallJobTest.stop();
        }
    }
}
