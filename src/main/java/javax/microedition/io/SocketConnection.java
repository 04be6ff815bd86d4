/*
 * Declares a TCP stream connection that reports its local and remote endpoints and sets or reads
 * socket options by byte code.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * A TCP stream connection ("socket://host:port").
 */
public interface SocketConnection extends StreamConnection {

	byte DELAY = 0;

	byte LINGER = 1;

	byte KEEPALIVE = 2;

	byte RCVBUF = 3;

	byte SNDBUF = 4;

	/**
	 * The option is one of the five codes 0 to 4 above.
	 */
	void setSocketOption(byte option, int value) throws IllegalArgumentException, IOException;

	int getSocketOption(byte option) throws IllegalArgumentException, IOException;

	String getLocalAddress() throws IOException;

	int getLocalPort() throws IOException;

	String getAddress() throws IOException;

	int getPort() throws IOException;
}
