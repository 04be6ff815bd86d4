package midp.midletsuite;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The PolicyEntry class encapsulates security policy details.
 */
public class PolicyEntry {
    /** permission level */
	public byte level;
    /** permission enabled flag */
	boolean enabled;
    /** permission policy */
	public Permissions policy;

	/** constructor */
	public PolicyEntry(byte level, boolean enabled, Permissions polcy) {
		this.level = level;
		this.enabled = enabled;
		this.policy = polcy;
	}

	/**
     * constructor
	 * @param dis
	 * @throws IOException
	 */
	public PolicyEntry(DataInputStream dis) throws IOException {
		// Fields are filled in write's order. Read failures propagate out of the constructor.
		read(dis);
	}

	/**
     * writes data to the output stream.
	 * @param dos DataOutputStream to be written to
	 * @throws IOException
	 */
	public void write(DataOutputStream dos) throws IOException {
		// The order byte level, boolean enabled, then policy must match read().
		dos.writeByte(level);
		dos.writeBoolean(enabled);
		policy.write(dos);
	}

	/**
     * read data from input stream
	 * @param dis DataInputStream to be read from
	 * @throws IOException
	 */
	public void read(DataInputStream dis) throws IOException {
		// readByte returns the signed value that writeByte stored.
		level = dis.readByte();
		enabled = dis.readBoolean();
		policy = Permissions.read(dis);
	}

} // class PolicyEntry
