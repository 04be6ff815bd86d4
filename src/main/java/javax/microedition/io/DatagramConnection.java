/*
 * Declares a connection that exchanges Datagram objects. The newDatagram variants build datagrams
 * of a given size, optionally over a caller's buffer and with a target address, for use with send
 * and receive.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * A connection sending and receiving datagrams.
 */
public interface DatagramConnection extends Connection {

	int getMaximumLength() throws IOException;

	int getNominalLength() throws IOException;

	void send(Datagram dgram) throws IOException;

	void receive(Datagram dgram) throws IOException;

	Datagram newDatagram(int size) throws IOException;

	Datagram newDatagram(int size, String addr) throws IOException;

	Datagram newDatagram(byte[] buf, int size) throws IOException;

	Datagram newDatagram(byte[] buf, int size, String addr) throws IOException;
}
