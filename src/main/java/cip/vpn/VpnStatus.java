package cip.vpn;

/**
 * Snapshot returned by getNotification. This class has no setters.
 */
public class VpnStatus 
{
	private int tunnelState;
	private int errorCode;
	private String address;
	private int retryCount;
	
	
	public int getTunnelState()
	{
		return tunnelState;
	}
	
	public int getErrorCode()
	{
		return errorCode;
	}
	
	
	public String getAddress()
	{
		return address;
	}
	
	
	public int getRetryCount()
	{
		return retryCount;
	}
}
