package cip.callagent;

import cip.props.IntegerProperty;

/**
 * The priority of hold reversion calls (device.settings.config.revertpriority, 0..2 from the
 * configuration file).
 */
public class HoldReversionPriorityProperty extends IntegerProperty {
	public HoldReversionPriorityProperty() {
		super();
	}

	public HoldReversionPriorityProperty(int value) {
		super(value);
	}
}
