package cip.mmgr;

/**
 * The device's media capabilities, in the order MediaTermination reports them.
 */
public final class MediaCapabilityList
{
	private final MediaCapability[] elements;

	public MediaCapabilityList(MediaCapability[] elements)
	{
		this.elements = elements == null ? new MediaCapability[0] : elements;
	}

	public MediaCapability[] getElements()
	{
		return elements;
	}

	/** The same array as getElements. */
	public MediaCapability[] getCapabilities()
	{
		return elements;
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer("MediaCapabilities[");
		for (int i = 0; i < elements.length; i++) {
			if (i > 0)
				buf.append(", ");
			buf.append(elements[i]);
		}
		return buf.append(']').toString();
	}
}
