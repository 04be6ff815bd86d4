/*
 * Holds the state of an lcdui Gauge inside a form and builds the GaugeItemDisplay view that draws
 * and edits it.
 */
package cip.midp.ui;

import cip.comp.CallItem;
import cip.comp.Feature;
import javax.microedition.lcdui.Item;

public class GaugeItem extends FormItemData {
	public boolean indefinite;
	public int value;
	public int maxValue;
	public int minValue;
	public int stepCount;
	public int flagBits;
	public boolean interactive;
	/** number of segments the display draws, set by its layout */
	public int segmentCount;

	public GaugeItem(final String label, final boolean interactive, final int max, final int value,
			final Item item) {
		super(item, label);
		// Only an interactive gauge starts focused.
		this.focused = interactive;
		this.interactive = interactive;
		this.maxValue = max;
		this.value = value;
	}

	@Override
	public ItemView createView(final CallItem mainCall) {
		// The Feature carries this data object, so the view reads and changes the gauge's values
		// here.
		return new GaugeItemDisplay(uniqueName("Gauge"), mainCall, new Feature(label, true, 0, this));
	}
}
