package cip.mmgr;

import cip.props.IntegerProperty;

/**
 * Whether the system (the configuration's advertiseG722Codec) lets phones advertise G.722:
 * 0 no, 1 yes.
 */
public class SystemG722AdvertiseProperty extends IntegerProperty {
	public static final int DISABLED = 0;
	public static final int ENABLED = 1;

	public SystemG722AdvertiseProperty() {
		super(getDefaultValue());
	}

	public static int getDefaultValue() {
		return ENABLED;
	}

	public void setAdvertise(int value) {
		setValue(value);
	}

	public boolean isEnabled() {
		return getValue() == ENABLED;
	}
}
