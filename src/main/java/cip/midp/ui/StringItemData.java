/*
 * Holds a string item's text, font, native text style and layout mode, and creates a
 * StringItemView for it.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Item;

import cip.comp.CallItem;
import cip.comp.Feature;
import cip.display.NativeFont;

public class StringItemData extends FormItemData
{
	public Font font;
	public NativeFont textStyle;
	public String text; 
	/**
	 * StringItemView adds an icon and highlight colour in mode 1 and a tiled background in mode 2.
	 */
	public int layoutMode = 0;
    
    public StringItemData(String s, String s1, Font font, NativeFont textStyle, int layoutMode, Item item) {
        super(item, s);
        text = s1;
		this.font = font;
		this.textStyle = textStyle;
        this.layoutMode = layoutMode;
    }

    @Override
    public ItemView createView(CallItem r) {
        // The view gets a unique name and a Feature wrapping the label and this data.
        return (new StringItemView(uniqueName("StringItem"), r, new Feature(label, true, 0, this)));
    }
}
