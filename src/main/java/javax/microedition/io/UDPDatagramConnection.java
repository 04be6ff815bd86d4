package javax.microedition.io;

import java.io.IOException;

/**
 * A datagram connection over UDP ("datagram://host:port").
 */
public interface UDPDatagramConnection extends DatagramConnection {

	String getLocalAddress() throws IOException;

	int getLocalPort() throws IOException;
}
