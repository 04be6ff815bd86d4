package cip.mmgr;

/**
 * The device's media capabilities, in the order MediaTermination reports them.
 */
public final class MediaCapabilities$CapabilityList
{
	private final MediaCapabilities$CapabilityElement[] elements;

	public MediaCapabilities$CapabilityList(MediaCapabilities$CapabilityElement[] elements)
	{
		this.elements = elements == null ? new MediaCapabilities$CapabilityElement[0] : elements;
	}

	public MediaCapabilities$CapabilityElement[] getElements()
	{
		return elements;
	}

	/** The same array as getElements. */
	public MediaCapabilities$CapabilityElement[] getCapabilities()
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
