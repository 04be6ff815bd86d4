package cip.midp.ui;

import cip.comp.CallItem;
import cip.comp.Feature;
import java.util.Vector;

import javax.microedition.lcdui.Item;

public class ChoiceGroupItem extends FormItemData {
	public int selectType;
	public int selectedIndex;
	public Vector choices = new Vector();
	/** whether navigation may leave the list at its ends */
	public boolean exitable;
	/** view state kept by the list views */
	public int itemWidth;
	public int originX;
	public int originY;

	public ChoiceGroupItem(final Item item, final String label, final int selectType) {
		super(item, label);
		this.selectType = selectType;
		// Choice groups are always focusable, while gauges take their focus from the interactive
		// flag.
		focused = true;
	}

	@Override
	public ItemView createView(final CallItem mainCall) {
		return new ListEditorItem(uniqueName("ChoiceGroup"), mainCall, new Feature(label, true, 0, this));
	}
}
