package cip.io;

/**
 * This is a utility class. It contains native functions for name
 * resolution, IP addressing mode and thread naming.
 * All the methods are static and 
 * no instance of this class should be created.
 */
final class Util 
{
   /**
    * Load the FileSystemDll which contains all the native
    * implementations for the methods
    */
   static {
    	// The load failure is only printed, so Util still initializes. The first call to any
    	// native method below then throws UnsatisfiedLinkError.
    	try {
	    	System.loadLibrary("FileSystemDll");
    	}
    	catch (Throwable t) {
	    	t.printStackTrace();
    	}
   }

	/**
    * Don't allow instancion
    */
	private Util()  {}

    /**
     * Converts a host name to an IP address
     *
     * @param host The domain name to be converted to IP adress
     *
     * @return The IP address of the given domain name
     */
    static native String getHostByName( String host ) ;
    
    /**
 	 * Set the IP Address Mode.
 	 *
 	 * @param ipAddressMode the addressing mode
 	 */
    static native void setIPAddressingMode(int ipAddressMode);

	/**
	 * Converts a IPv4 host name to an IP address. The result code of
	 * the resolution is stored in returnCode.
	 *
	 * @param	host	the domain name to be converted to IP adress
	 * @param	retryCount	maximum retry count
	 * @param	retryInterval	interval between retries
	 * @param	returnCode	array receiving the result code
	 *
	 * @return	The IPv4 address of the given domain name
	 */
    static native String getIPv4HostByName(String host, int retryCount, int retryInterval, int[] returnCode ) ;
    
	/**
	 * Converts a IPv6 host name to an IP address. The result code of
	 * the resolution is stored in returnCode.
	 *
	 * @param	host	the domain name to be converted to IP adress
	 * @param	retryCount	maximum retry count
	 * @param	returnCode	array receiving the result code
	 *
	 * @return	The IPv6 address of the given domain name
	 */
   	static native String getIPv6HostByName( String host, int retryCount, int[] returnCode);

    /**
     * NetUtil passes 0 for len and a 32-int array. For each counted address it reads four ints
     * from ipList, one per dotted octet.
     */
    static native int getAllIPv4HostsByName(String host, int[] ipList, int len) ;
    
    static native String getNameByIP(String inetAddress);

    /**
     * NetUtil calls this after getIPv4HostByName has put a nonzero result in returnCode. It gives
     * status messages for codes 1 to 4.
     */
    static native int getLastDNSError();

    /**
     * Only the thin wrapper NetUtil.setThreadName calls this in the code here.
     */
    static native void setThreadName( String threadName ) ;
}
