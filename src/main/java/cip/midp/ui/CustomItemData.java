package cip.midp.ui;

import javax.microedition.lcdui.Item;

import cip.comp.CallItem;
import cip.comp.Feature;

public class CustomItemData extends FormItemData
{
	/**
	 * CustomItemView calls accessor for every layout and input step, so it must be set.
	 */
	public CustomItemAccessor accessor = null;
	// layout characteristics
	public int offsetX;
	/**
	 * offsetY holds the label height set by the view. contentWidth and contentHeight are the last
	 * size passed to accessor.sizeChanged.
	 */
	public int offsetY;
	public int contentWidth;
	public int contentHeight;
	
    public CustomItemData(String s, CustomItemAccessor accessor, Item item) {
        super(item, s);
		this.accessor = accessor;
    }

    @Override
    public ItemView createView(CallItem r) {
        return (new CustomItemView(uniqueName("CustomItem"), r, new Feature(label, true, 0, this)));
    }
}
