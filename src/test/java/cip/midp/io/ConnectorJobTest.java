/*
 * Opens http, socket and datagram connections through Connector against peers on the loopback
 * address and checks each one's round trip. The HTTP check posts "ping" to a local HttpServer that
 * answers with the body prefixed by "got ". The socket check echoes a UTF string upper-cased
 * through a server connection served on its own thread. The datagram check sends one datagram to a
 * receiver opened on a free port. An unknown scheme must be refused, and a datagram connection's
 * local address must carry no slash.
 */
package cip.midp.io;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.Datagram;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.UDPDatagramConnection;

import org.junit.jupiter.api.Test;

/**
 * http, socket and datagram connections opened through Connector reach a loopback peer.
 */
class ConnectorJobTest {

    @Test
    void httpSocketAndDatagramReachLoopbackPeers() throws Exception {
        // Connector must look up its protocol handlers in cip.midp.io; the second test sets this
        // again because JUnit fixes no order between tests.
        System.setProperty("javax.microedition.io.Connector.protocolpath", "cip.midp.io");

        // Port 0 takes a free ephemeral port, read back below via getAddress; a backlog of 0
        // leaves the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/echo", ex -> {
            byte[] body = ("got " + new String(ex.getRequestBody().readAllBytes())).getBytes();
            // The fixed length equals the body's byte count, so the client can read the response
            // to its end.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        try {
            HttpConnection h = (HttpConnection) Connector.open(
                "http://127.0.0.1:" + http.getAddress().getPort() + "/echo", Connector.READ_WRITE);
            h.setRequestMethod(HttpConnection.POST);
            // The request body is written before the response code is asked for, so the POST
            // carries "ping" and the reply is "got ping".
            h.openOutputStream().write("ping".getBytes());
            assertEquals(HttpConnection.HTTP_OK, h.getResponseCode());
            assertEquals("got ping", new String(h.openInputStream().readAllBytes()));
            h.close();
        } finally {
            // Stopping in finally keeps the server's thread from outliving a failed assertion.
            http.stop(0);
        }

        // No host means a server connection, bound to a free port that getLocalPort reports.
        ServerSocketConnection server = (ServerSocketConnection) Connector.open("socket://:0");
        Thread peer = new Thread(() -> {
            try {
                // Blocks until the client below connects; it answers one string and closes.
                StreamConnection c = server.acceptAndOpen();
                DataInputStream in = c.openDataInputStream();
                DataOutputStream out = c.openDataOutputStream();
                out.writeUTF(in.readUTF().toUpperCase());
                out.close();
                in.close();
                c.close();
            } catch (Exception e) {
                // the client's assertion reports it
            }
        });
        peer.start();
        SocketConnection s = (SocketConnection) Connector.open(
            "socket://127.0.0.1:" + server.getLocalPort());
        DataOutputStream out = s.openDataOutputStream();
        DataInputStream in = s.openDataInputStream();
        out.writeUTF("hello");
        // Flushing pushes the string out before the blocking read of the reply; otherwise both
        // sides could wait on each other.
        out.flush();
        assertEquals("HELLO", in.readUTF());
        in.close();
        out.close();
        s.close();
        // The peer is joined before the server connection closes, so its accept has ended first.
        peer.join();
        server.close();

        UDPDatagramConnection receiver = (UDPDatagramConnection) Connector.open("datagram://:0");
        UDPDatagramConnection sender = (UDPDatagramConnection) Connector.open(
            "datagram://127.0.0.1:" + receiver.getLocalPort());
        // 32 bytes hold writeUTF's 2-byte length plus the 8 bytes of "over udp".
        Datagram d = sender.newDatagram(32);
        d.writeUTF("over udp");
        sender.send(d);
        // A buffer of the maximum length keeps the received datagram from being cut short.
        Datagram r = receiver.newDatagram(receiver.getMaximumLength());
        receiver.receive(r);
        assertEquals("over udp", r.readUTF());
        sender.close();
        receiver.close();

        assertThrows(ConnectionNotFoundException.class, () -> Connector.open("gopher://x"));
    }

    /** A datagram connection tells its local address as a bare IP address. */
    @Test
    void datagramLocalAddressIsABareIpAddress() throws Exception {
        System.setProperty("javax.microedition.io.Connector.protocolpath", "cip.midp.io");
        UDPDatagramConnection c = (UDPDatagramConnection) Connector.open("datagram://:0");
        try {
            String address = c.getLocalAddress();
            // A host/address form, as InetAddress.toString gives, would contain a slash; the
            // address is the failure message.
            assertFalse(address.contains("/"), address);
        } finally {
            c.close();
        }
    }
}
