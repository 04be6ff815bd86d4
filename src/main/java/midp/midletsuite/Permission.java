package midp.midletsuite;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents a single permission for a MIDlet. The permission is defined by
 * its name, an access level and whether it is required.
 */

public class Permission {

	/** known names */
	public final static String[] knownNames = {
			"javax.microedition.io.Connector.http",
			"javax.microedition.io.Connector.socket",
			"javax.microedition.io.Connector.https",
			"javax.microedition.io.Connector.ssl",
			"javax.microedition.io.Connector.serversocket",
			"javax.microedition.io.Connector.datagram",
			"javax.microedition.io.Connector.datagramreceiver",
			"javax.microedition.io.Connector.comm",
			"javax.microedition.io.PushRegistry",
			"com.cisco.media.VirtualPlayer" };

	/** number of known names */
	public final static int knownCount = knownNames.length;

	/** the name of the permission */
	private final String name;
	/** the level of the permission */
	private int level;
	/** indicates if the permission is required */
	private final boolean required;

	/**
	 * helper constructor
	 * 
	 * @param name
	 * @param level
	 * @param required
	 */
	private Permission (String name, int level, boolean required) {
		// Private: instances come only from create, which checks the name, or from copy, so every
		// name is one of knownNames.
		super();
		this.name = name;
		this.level = level;
		this.required = required;
	}

	/**
	 * Returns the name of this permission.
	 */
	public String getName () {
		return name;
	}

	/**
	 * Returns the level of this permission.
	 */
	public int getLevel () {
		return level;
	}

	/**
	 * sets the level for the permission
	 * 
	 * @param level new level for the permission.
	 */
	public void setLevel (int level) {
		// Only level is mutable; SecurityPolicy.resolvePermissions overwrites it with the domain's
		// level.
		this.level = level;
	}

	/**
	 * specifies if the permission is absolutely mandatory and has to be granted
	 * for the midlet suite to be able to run.
	 */
	public boolean isRequired () {
		return required;
	}

	/**
	 * reads a permission from a stream
	 * 
	 * @param stream
	 *            Data Input Stream the permission is read from
	 * @return the permission
	 * @throws IOException
	 *             if the permission cannot be read.
	 */
	public static Permission read (DataInputStream stream) throws IOException {
		// The order UTF name, int level, boolean required must match write(). Returns null if the
		// stored name is not in knownNames.
		return create(stream.readUTF(), stream.readInt(), stream.readBoolean());
	}

	/**
	 * creates a new permission
	 * 
	 * @param name permission name
	 * @param level permission level
	 * @return the permission or <code>null</code> if the name is not a known name.
	 */
	public static Permission create (String name, int level) {
		return isKnownName(name) ? new Permission(name, level, false) : null;
	}

	/**
	 * creates a new permission
	 * 
	 * @param name permission name
	 * @param required required boolean value
	 * @return the permission or <code>null</code> if the name is not a known name.
	 */
	public static Permission create (String name, boolean required) {
		// Level starts at 0, which resolvePermissions treats as not granted.
		return isKnownName(name) ? new Permission(name, 0, required) : null;
	}

	/**
	 * creates a new permission
	 * 
	 * @param name permission name
	 * @param level permission level
	 * @param required required boolean value
	 * @return the permission or <code>null</code> if the name is not a known name.
	 */
	public static Permission create (
			String name, int level, boolean required) {
		return isKnownName(name) ? new Permission(name, level, required) : null;
	}

	/**
	 * creates a permission as a copy from the former object.
	 * 
	 * @return a copy of the permission.
	 */
	public Permission copy () {
		// The copy's level can change without affecting this permission.
		return new Permission(name, level, required);
	}

	/**
	 * tests if a name describes a known permission.
	 * 
	 * @param name
	 *            the name to be probed.
	 * @return returns <code>true</code> if the name is known as a permission 
	 * name, otherwise <code>false</code>.
	 */
	private static boolean isKnownName (String name) {
		for (int i = 0; i < knownNames.length; i++) {
			// Exact, case-sensitive match. A null name throws NullPointerException.
			if (name.equals(knownNames[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes a permission to a stream.
	 * 
	 * @param stream Data Stream where the permission is written to
	 * @throws IOException
	 */
	public void write (DataOutputStream stream) throws IOException {
		// Same order as read.
		stream.writeUTF(name);
		stream.writeInt(level);
		stream.writeBoolean(required);
	}

	/**
	 * @return a string representation of the permission. 
	 */
	@Override
	public String toString () {
		return "Permission:" + name + " level=" + level + " isRequired="
				+ required;
	}
}
