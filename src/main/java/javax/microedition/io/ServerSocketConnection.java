package javax.microedition.io;

import java.io.IOException;

/**
 * A server socket ("socket://:port") accepting TCP connections.
 */
public interface ServerSocketConnection extends StreamConnectionNotifier {

	String getLocalAddress() throws IOException;

	int getLocalPort() throws IOException;
}
