package javax.microedition.io;

import java.io.IOException;

/**
 * A connection that waits for stream connections to be established.
 */
public interface StreamConnectionNotifier extends Connection {

	StreamConnection acceptAndOpen() throws IOException;
}
