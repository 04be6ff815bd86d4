/*
 * Holds one CAPF server entry. NativeSecurity.getCapf returns objects of this type, and
 * CapfProperty casts them, compares them with its own settings, and reads the IPv4 address and
 * port from them.
 */
package cip.sec;

/**
 * Object that holds info about a CAPF server configuration
 */
public class CapfInfoObject
{
	private String ipv4Address;
	private String ipv6Address;
	private String hostName;

	private int port;
	private int mode;
	private boolean valid;

	public void setValue( String ipv4Address,
	                      String ipv6Address,
	                      String hostName,
	                      int port,
	                      int mode,
	                      int valid )
	{
		this.ipv4Address    = ipv4Address;
		this.ipv6Address =       "";
		this.hostName    = hostName;

		this.port  = port;
		this.mode  = mode;
		// Validity arrives as an int. Only exactly 1 counts as valid, so 0 or any other value
		// marks the entry unusable.
		this.valid = (valid == 1);
	}

	public String getIPv4Address()
	{ return ipv4Address; }

	public String getIPv6Address()
	{ return ""; }

	public int getPort()
	{ return port; }

	public boolean isValid()
	{ return valid; }
}
