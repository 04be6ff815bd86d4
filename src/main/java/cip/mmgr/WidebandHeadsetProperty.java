package cip.mmgr;

import cip.props.BooleanProperty;

/**
 * The user's wideband headset setting. It applies while the vendor configuration lets the user
 * control it (headsetwidebanduicontrol); it starts off.
 */
public class WidebandHeadsetProperty extends BooleanProperty {
	public WidebandHeadsetProperty() {
		super(false);
	}
}
