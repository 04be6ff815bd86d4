/*
 * Read-only snapshot of a VPN notification, as returned by VpnProxy.getNotification: tunnel state,
 * error code, address, retry count and result, exposed only through getters.
 */
package cip.vpn;

public class VpnStatus 
{
	private int tunnelState;
	private int errorCode;
	private String address;
	private int retryCount;
	private int result;
	
	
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

	/**
	 * -2 while the native client is busy or not running.
	 */
	public int getResult()
	{
		return result;
	}
}
