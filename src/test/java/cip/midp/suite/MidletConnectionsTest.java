/*
 * Installs the example suite from its JAD, launches its MIDlet, and runs connection attempts on a
 * thread of the MIDlet's thread group, so Connector checks them against the suite's domain. A
 * datagram to a loopback peer must arrive and decode to the sent text, and opening a server socket
 * must end in SecurityException. The suite is unsigned, so it gets the untrusted domain even
 * though the policy's Example domain allows server sockets. The test sets up the web server itself
 * and removes the suite and server in finally.
 */
package cip.midp.suite;

import static org.junit.jupiter.api.Assertions.*;

import app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.CallItem;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletLauncher;
import cip.midp.midlet.MidletSession;
import cip.midp.ui.ViewHolder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import javax.microedition.io.Connector;
import javax.microedition.io.Datagram;
import javax.microedition.io.UDPDatagramConnection;

import org.junit.jupiter.api.Test;

/**
 * From a MIDlet, connections are checked against the suite's security domain. The test
 * policy's untrusted domain grants datagrams (a loopback peer gets the MIDlet's datagram) but not
 * server sockets, which the MIDlet is refused.
 */
class MidletConnectionsTest {

    @Test
    void domainGrantsDatagramsAndRefusesServerSockets() throws Exception {
        // Writes the test security policy, builds the JAR and starts the web server that serves
        // the JAD.
        InstallJobTest.serve();
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            InstallJobTest.Codes codes = new InstallJobTest.Codes();
            InstallJobTest.install("/good.jad", codes);
            // Status 11 is the installer's completion code, which the install call waits for.
            assertTrue(codes.codes.contains(11), "installed: " + codes.codes);
            CallItem window = ViewHolder.instance;
            ApplicationProxy proxy = new ApplicationProxy(null, window);
            MidletInfo info = MidletLauncher.launch("Application:Example/Tiny/1", "Tiny", proxy, window,
                new AppEvent("Tiny", true, 0, null));
            assertNotNull(info, "launched");
            MidletSession session = (MidletSession) info.hmvcComponent.getModel();
            session.open(proxy);

            Object[] results = new Object[2];
            // Each attempt has its own try, so the expected refusal of the second cannot hide a
            // failure of the first.
            Thread t = new Thread(info.midletThreadGroup, () -> {
                try {
                    UDPDatagramConnection c = (UDPDatagramConnection) Connector.open(
                        "datagram://127.0.0.1:" + peer.getLocalPort());
                    Datagram d = c.newDatagram(16);
                    d.writeUTF("from midlet");
                    c.send(d);
                    c.close();
                    results[0] = "sent";
                } catch (Exception e) {
                    results[0] = e;
                }
                try {
                    Connector.open("socket://:0").close();
                    results[1] = "opened";
                } catch (Exception e) {
                    results[1] = e;
                }
            });
            t.start();
            // The bounded join keeps a hung connection from stalling the test past 30 s.
            t.join(30000);
            assertEquals("sent", results[0]);
            // The timeout makes the receive fail after 5 s instead of blocking when no datagram
            // came.
            peer.setSoTimeout(5000);
            DatagramPacket p = new DatagramPacket(new byte[64], 64);
            peer.receive(p);
            // Reads the 2-byte length prefix that writeUTF wrote, then the string.
            assertEquals("from midlet", new java.io.DataInputStream(
                new java.io.ByteArrayInputStream(p.getData(), 0, p.getLength())).readUTF());
            assertTrue(results[1] instanceof SecurityException, "server socket refused: " + results[1]);

            session.close();
        } finally {
            // Removing the suite, its services entry and the server leaves the other suite tests a
            // clean start.
            InstallJobTest.removeAndUnprovision();
            InstallJobTest.stop();
        }
    }
}
