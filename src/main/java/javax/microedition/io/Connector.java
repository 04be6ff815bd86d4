/*
 * Resolves a connection name to a protocol handler class and opens it through that handler. open
 * validates the mode and the scheme, builds the class name from the protocol path property,
 * creates the handler by reflection as a ConnectionBase, and passes the rest of the name to
 * openPrim. The stream helpers open the connection for one direction and close it once the stream
 * is taken.
 */
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import platform.io.connection.base.ConnectionBase;

/**
 * Factory of connections: "scheme:rest" is served by the class
 * {protocolpath}.j2me.{scheme}.Protocol, where protocolpath comes from the system property
 * javax.microedition.io.Connector.protocolpath (or microedition.protocolpath), set by the MIDlet
 * manager.
 */
public class Connector {

	/**
	 * Mode values; open accepts only these three, and READ_WRITE equals READ | WRITE.
	 */
	public static final int READ = 1;

	public static final int WRITE = 2;

	public static final int READ_WRITE = 3;

	/**
	 * Used when neither protocol path property is set.
	 */
	private static final String DEFAULT_PATH = "cip.midp.io";

	private Connector() {
	}

	public static Connection open(String name) throws IOException {
		return open(name, READ_WRITE, false);
	}

	public static Connection open(String name, int mode) throws IOException {
		return open(name, mode, false);
	}

	public static Connection open(String name, int mode, boolean timeouts)
			throws IOException {
		if (name == null) {
			throw new IllegalArgumentException("Null URL");
		}
		if (mode != READ && mode != WRITE && mode != READ_WRITE) {
			throw new IllegalArgumentException("Invalid mode " + mode);
		}
		int colon = name.indexOf(':');
		// Rejects both a missing colon (-1) and an empty scheme such as ":foo" (0).
		if (colon < 1) {
			throw new IllegalArgumentException("No scheme in URL " + name);
		}
		// Lowercased so that "HTTP:" and "http:" load the same handler class.
		String scheme = name.substring(0, colon).toLowerCase();
		for (int i = 0; i < scheme.length(); i++) {
			char c = scheme.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.') {
				throw new IllegalArgumentException("Invalid scheme in URL " + name);
			}
		}

		String path = System.getProperty("javax.microedition.io.Connector.protocolpath");
		if (path == null) {
			path = System.getProperty("microedition.protocolpath", DEFAULT_PATH);
		}
		Class cls;
		try {
			cls = Class.forName(path + ".j2me." + scheme + ".Protocol");
		} catch (ClassNotFoundException e) {
			// This failure, a failed construction and a class that is not a ConnectionBase are all
			// reported as ConnectionNotFoundException, an IOException, so callers see one failure
			// type.
			throw new ConnectionNotFoundException("The requested protocol does not exist " + name);
		}
		ConnectionBase protocol;
		try {
			protocol = (ConnectionBase) cls.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ConnectionNotFoundException("Cannot create protocol " + scheme + ": " + e);
		} catch (ClassCastException e) {
			throw new ConnectionNotFoundException("Not a protocol handler: " + cls.getName());
		}
		// The handler gets the text after the colon, "//host/x" in the example above.
		return protocol.openPrim(name.substring(colon + 1), mode, timeouts);
	}

	public static DataInputStream openDataInputStream(String name) throws IOException {
		return new DataInputStream(openInputStream(name));
	}

	public static DataOutputStream openDataOutputStream(String name) throws IOException {
		return new DataOutputStream(openOutputStream(name));
	}

	public static InputStream openInputStream(String name) throws IOException {
		// The finally block closes the connection both after the stream is obtained and when the
		// type check throws; the caller keeps only the stream.
		Connection con = open(name, READ);
		try {
			if (!(con instanceof InputConnection)) {
				throw new IllegalArgumentException("Not an input connection: " + name);
			}
			return ((InputConnection) con).openInputStream();
		} finally {
			con.close();
		}
	}

	public static OutputStream openOutputStream(String name) throws IOException {
		Connection con = open(name, WRITE);
		try {
			if (!(con instanceof OutputConnection)) {
				throw new IllegalArgumentException("Not an output connection: " + name);
			}
			return ((OutputConnection) con).openOutputStream();
		} finally {
			con.close();
		}
	}
}
