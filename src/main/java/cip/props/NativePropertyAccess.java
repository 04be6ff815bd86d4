package cip.props;

/**
 * Static class that gives access to fixed native properties.
 */
public class NativePropertyAccess
{
    /**
    * Returns the IP address read from the NativePropertyManager.
    */
    public static String getIPAddress()
    {
        // The address is read by a fixed handle rather than by name, and the manager's string is
        // returned unparsed.
        return NativePropertyManager.readStringValue(21);
    }
}
