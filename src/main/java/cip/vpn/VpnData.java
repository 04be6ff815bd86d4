package cip.vpn;

/**
 * Tunnel statistics returned by getStatistics. The native client fills the fields; this class
 * has no setters.
 */
public class VpnData
{
	private long rxBytes;
	private long rxPackets;
	private long txBytes;
	private long txPackets;
	private int result;

	/**
	 * -2 while the native client is busy or not running.
	 */
	public int getResult()
	{
		return result;
	}

	public long getRxBytes()
	{
		return rxBytes;
	}

	public long getRxPackets()
	{
		return rxPackets;
	}

	public long getTxBytes()
	{
		return txBytes;
	}

	public long getTxPackets()
	{
		return txPackets;
	}
}
