/*
 * Persisted property for an SRST certificate entry: a server address, an enabled flag and the
 * certificate bytes. Each time the property is read from or written to storage, the entry is also
 * added to the trust list, and applied records whether that add succeeded. The add uses the
 * registered security service in system state 3 and calls the native layer directly in any other
 * state.
 */
package cip.sec;

import cip.io.PathResolver;
import cip.props.Property;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SrstCertificateProperty
    extends Property
{
    /**
     * Resolved through PathResolver to make the display name, which is passed to the CTL add as
     * its serial-number argument.
     */
    private final String certType = "SRSTCERT";

    private byte[] certBytes = new byte[0];
    private String serverAddress;
    private boolean enabled;

    // True when the last add of the entry to the CTL succeeded.
    private boolean applied;

    public SrstCertificateProperty()
    {
        // Starts with an empty address, so writeAttributes never meets a null address. It also
        // marks the property as changed.
        setEntry ("", new byte[0], false);
    }

    public void setEntry (String address, byte[] body, boolean ena)
    {
        certBytes = body;
        serverAddress = address;
        enabled = ena;
        setPropertyChanged ();
    }

    public String getDisplayName ()
    {
        return PathResolver.resolve (certType);
    }

    /**
     * The bytes sent are always the certBytes field. In both paths only a native result of 0
     * counts as success.
     */
    private boolean addToCtl (String address, byte[] body, boolean ena)
    {
        int result;
        // In state 3 the call goes through the registry, which yields the queued proxy. In any
        // other state NativeSecurity is called with entity type 1, the same type
        // Security.addSrstToCtl uses.
        if (SystemManager.getSystemState () == 3)
        {
            SecurityService service = 
                (SecurityService) SystemManager.getRegisteredInterface (SecurityService.class).getInterface (SecurityService.class);
            result = service.addSrstToCtl (address, null, getDisplayName (), certBytes, ena);
        }
        else
        {
            result = NativeSecurity.addEntityToCtl (1, address, null, getDisplayName (), certBytes, (ena ? 1 : 0));
        }
        return result == 0;
    }
  
    @Override
    public void readAttributes (DataInput idi)
        throws IOException
    {
        // Fields are read in the order writeAttributes writes them: address, flag, length, then
        // bytes.
        serverAddress = idi.readUTF();
        enabled = idi.readBoolean();

        // A negative stored length makes the array allocation throw, and a short stream makes
        // readFully throw EOFException.
        int len = idi.readInt();
        certBytes = new byte[len];
        idi.readFully(certBytes, 0, len);
        // Loading the stored value also adds it to the trust list again.
        applied = addToCtl(serverAddress, certBytes, enabled);

    }

    @Override
    public void writeAttributes(DataOutput odo)
        throws IOException
    {
        // Add the entry to the CTL and store the result.
        applied = addToCtl(serverAddress, certBytes, enabled);
        
        // writeUTF allows at most 65535 encoded bytes, so a longer address throws here.
        odo.writeUTF(serverAddress);
        odo.writeBoolean(enabled);
        
        odo.writeInt(certBytes.length);
        odo.write(certBytes);
    }


    @Override
    public int getClassVersion()
    {
        // Version 6 of this stored layout. A change to the field order in readAttributes or
        // writeAttributes must go together with this number.
        return(6);
    }
  
}
