package cip.mmgr;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * device.settings.mediamanager.capabilities: the device's codec list, as the media manager read it
 * from MediaTermination, and the video unit's capability array. It is not persisted; the media
 * manager fills it at start and whenever the video unit reports new capabilities.
 */
public class MediaCapabilitiesProperty extends Property {
	public static final int VERSION = 1;

	private MediaCapabilityList capabilityList;
	private int[] capabilities;

	public MediaCapabilitiesProperty() {
		super(null);
	}

	public MediaCapabilityList getCapabilityList() {
		return capabilityList;
	}

	public void setCapabilityList(MediaCapabilityList capabilityList) {
		this.capabilityList = capabilityList;
	}

	/** The video capabilities last set, or null. */
	public int[] getCapabilities() {
		return capabilities;
	}

	/** Keeps a copy, as the caller's array goes on changing; setPropertyChanged tells listeners. */
	public void setCapabilityArray(int[] capabilities) {
		this.capabilities = capabilities == null ? null : capabilities.clone();
	}

	@Override
	public void readAttributes(DataInput in) throws IOException {
		int[] values = new int[in.readInt()];
		for (int i = 0; i < values.length; i++)
			values[i] = in.readInt();
		setCapabilityArray(values);
	}

	@Override
	public void writeAttributes(DataOutput out) throws IOException {
		int[] values = getCapabilities();
		out.writeInt(values == null ? 0 : values.length);
		for (int i = 0; values != null && i < values.length; i++)
			out.writeInt(values[i]);
	}

	@Override
	public int getClassVersion() {
		return VERSION;
	}

	@Override
	public String toString() {
		return capabilityList == null ? "" : capabilityList.toString();
	}
}
