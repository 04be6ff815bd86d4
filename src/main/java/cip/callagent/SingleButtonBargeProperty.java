package cip.callagent;

import cip.props.IntegerProperty;

/**
 * The single button barge setting (device.settings.config.sbb, 0..2 from the configuration
 * file).
 */
public class SingleButtonBargeProperty extends IntegerProperty {
	public SingleButtonBargeProperty() {
		super();
	}

	public SingleButtonBargeProperty(int value) {
		super(value);
	}
}
