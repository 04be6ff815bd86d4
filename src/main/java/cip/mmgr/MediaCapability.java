package cip.mmgr;

/**
 * One media capability of the device: a codec (its payload type) with the most frames it packs
 * into one RTP packet. The call control tags each with its direction (1 receive, 2 transmit,
 * 3 both) before it advertises the list.
 */
public final class MediaCapability
{
	private final int capability;
	private final int maxFramesPerPacket;
	private final int codecParameter;
	private int direction;

	public MediaCapability(int capability, int maxFramesPerPacket)
	{
		this(capability, maxFramesPerPacket, 0);
	}

	public MediaCapability(int capability, int maxFramesPerPacket, int codecParameter)
	{
		this.capability = capability;
		this.maxFramesPerPacket = maxFramesPerPacket;
		this.codecParameter = codecParameter;
	}

	/** The payload type of the codec. */
	public int getCapability()
	{
		return capability;
	}

	/** The payload type of the codec, as getCapability. */
	public int getCodec()
	{
		return capability;
	}

	public int getMaxFramesPerPacket()
	{
		return maxFramesPerPacket;
	}

	public int getCodecParameter()
	{
		return codecParameter;
	}

	public int getDirection()
	{
		return direction;
	}

	public void setDirection(int direction)
	{
		this.direction = direction;
	}

	@Override
	public String toString()
	{
		return "codec " + capability + " frames " + maxFramesPerPacket
			+ (direction != 0 ? " direction " + direction : "");
	}
}
