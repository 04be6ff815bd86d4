package midp.midletsuite;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/** 
 * Memorizes a list of permissions pertaining to a designated MID suite.
 */
public final class Permissions {
    private Permission[] entries;
    private String suiteName;

    private Permissions(final Permission[] entries, String suiteName) {
        this.entries = entries;
        this.suiteName = suiteName;
    }

    /**
     * Creates a new Permissions object from the given permission names.
     * Optional permissions that cannot be created are skipped; the
     * resulting permissions are resolved through SecurityPolicy.
     *
     * @param requiredNames names of the required permissions
     * @param optionalNames names of the optional permissions
     * @param suiteName name of the suite which requests perms
     * @return a new Permissions object or null if the resolved permissions are null
     * @exception InstallException if a required permission cannot be created
     */
    public static Permissions create(final String[] requiredNames,
                                      final String[] optionalNames,
                                      final String suiteName)
            throws InstallException {
        Permission perm;
        Vector perms = new Vector();

        // Optional names come first, and any that cannot be created are dropped silently. A
        // required name that fails aborts the whole create.
        for (int i = 0; i < optionalNames.length; i++) {
            perm = Permission.create(optionalNames[i], false /* optional */);
            if (perm != null) {
                perms.add(perm);
            }
        }

        for (int i = 0; i < requiredNames.length; i++) {
            perm = Permission.create(requiredNames[i], true /* required */);
            if (perm == null) {
                throw new InstallException("Permission authorization failure",
                        requiredNames[i]);
            } else {
                perms.add(perm);
            }
        }

        // Copies the vector into an array for SecurityPolicy, keeping order: optional entries
        // first, then required ones.
        Permission[] results = new Permission[perms.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] =  (Permission)perms.elementAt(i);
        }

        // The policy may change the list or reject it by returning null. create passes that null
        // on to the caller.
        results = SecurityPolicy.resolvePermissions(results, suiteName);

        if (results == null) {
            return null;
        } else {
            return new Permissions(results, suiteName);
        }
    }

    /**
     * Read a Permissions object from a stream.
     *
     * @param in stream containing a Permissions object
     * @return a new Permissions object
     * @exception IOException if stream doesn't contain a serialized
     *     Permissions object or the Permissions object is corrupted
     */
    public static Permissions read(final DataInputStream in) throws IOException {
        return new Permissions(in);
    }

    /**
     * Gets value for a given permission name.
     *
     * @param name of the permission
     * @return The value of the permission value.  0 if it is not allowed.
     */
    public int getPermissionValue(final String name) {
        // Linear scan where the first entry with a matching name wins. An unknown name yields 0,
        // the same as not allowed.
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].getName().equals(name)) {
                return entries[i].getLevel();
            }
        }

        return 0;
    }

    /**
     * Write the Permissions data to a data output stream.
     *
     * @param out The data output stream
     * @exception IOException IO error
     */
    public void write(final DataOutputStream out) throws IOException {
        // Layout for version 1 is the version, the suite name, the entry count, then each entry.
        // The reading constructor accepts exactly this layout.
        out.writeInt(1);
        // save the suite name with the attributes
        out.writeUTF(suiteName);
        out.writeInt(entries.length);
        for (int i = 0; i < entries.length; i++) {
            entries[i].write(out);
        }
    }

    /**
     * Read a serialized Permissions object from a stream and
     * reconstruct it as a new Permissions object.
     *
     * @param in stream containg a serialized Permissions object
     * @exception IOException if stream doesn't contain a serialized
     *     Permissions object or the Permissions object is corrupted
     */
    private Permissions(final DataInputStream in) throws IOException {
        int version = in.readInt();
        // Only version 1 is understood; any other value is reported as an IOException.
        switch (version) {
        case 1:
            suiteName = in.readUTF();
            // The count is taken from the stream as written; a negative count makes the array
            // allocation throw.
            int size = in.readInt();
            entries = new Permission[size];
            for (int i = 0; i < size; i++) {
                entries[i] = Permission.read(in);
            }
            break;
        default:
            throw new IOException("Unsupported Permissions file version (" +
                    version + ")");
        }
    }

}
