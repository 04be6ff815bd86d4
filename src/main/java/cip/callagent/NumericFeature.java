/*
 * An application event that stores an index in FeatureData, which getValue reads back. setValue
 * passes each invocation to the listener field whenever that field is set.
 */
package cip.callagent;

import app.AppEvent;
import app.WindowListener;

public final class NumericFeature extends AppEvent {

	private WindowListener listener = null;

	private NumericFeature() {
		super();
	}

	public NumericFeature(int index) {
		super("", true, 0, new FeatureData(index));
	}

	public final int getValue() {
		return ((FeatureData) getData()).value;
	}

	@Override
	public void setValue(int index) {
		if (this.listener != null)
			this.listener.featureInvoked(this, index);
	}
}
