package cip.mmgr;

import cip.props.IntegerProperty;

/**
 * The phone's own G.722 setting (the vendor configuration's g722CodecSupport): 0 follows the
 * system setting, 1 disabled, 2 enabled.
 */
public class DeviceG722AdvertiseProperty extends IntegerProperty {
	public static final int AUTO = 0;
	public static final int DISABLED = 1;
	public static final int ENABLED = 2;

	public DeviceG722AdvertiseProperty() {
		super(getDefaultValue());
	}

	public static int getDefaultValue() {
		return AUTO;
	}

	public void setAdvertiseValue(int value) {
		setValue(value);
	}

	public boolean isAuto() {
		return getValue() == AUTO;
	}

	public boolean isEnabled() {
		return getValue() == ENABLED;
	}
}
