package cip.midp.ui;

import javax.microedition.lcdui.Item;

import cip.comp.CallItem;
import cip.comp.Feature;

public class CustomItemData extends FormItemData
{
	/**
	 * CustomItemView calls layout2 for every layout and input step, so it must be set.
	 */
	public CustomItemAccessor layout2 = null;
	// layout characteristics
	public int offsetX;
	/**
	 * offsetY holds the label height set by the view. contentWidth and contentHeight are the last
	 * size passed to layout2.sizeChanged.
	 */
	public int offsetY;
	public int contentWidth;
	public int contentHeight;
	
    public CustomItemData(String s, CustomItemAccessor layout, Item item) {
        super(item, s);
		this.layout2 = layout;
    }

    @Override
    public ItemView createView(CallItem r) {
        return (new CustomItemView(uniqueName("CustomItem"), r, new Feature(label, true, 0, this)));
    }
}
