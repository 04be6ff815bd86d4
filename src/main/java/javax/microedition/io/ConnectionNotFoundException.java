package javax.microedition.io;

import java.io.IOException;

/**
 * Thrown when the target of a connection cannot be found or the protocol type is not supported.
 */
public class ConnectionNotFoundException extends IOException {

	public ConnectionNotFoundException() {
		super();
	}

	public ConnectionNotFoundException(String s) {
		super(s);
	}
}
