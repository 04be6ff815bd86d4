/*
 * Holds the per-item state a list element is drawn from: label, icon, fonts, layout, drawables and
 * padding.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

/** Item related state data
 */
public class ItemData  {
	public String label;
	public Image icon;
	public boolean focusable;
	public Font font;
	public int layout;
	/** the row that draws this element in a ListWidget, made on first layout */
	public ChoiceRow owner;
	public int rowHeight;
	public cip.display.Drawable backgroundImage;
	public cip.display.Drawable highlightImage;
	public cip.display.NativeFont style;
	public int padding;
	/**
	 * The Item parameter is not kept, and the owner field, a ChoiceRow, stays null here; layout,
	 * rowHeight and highlightImage also keep their default zero or null values.
	 */
	public ItemData(final Item owner, 
			final String label, 
			final Font font, final cip.display.NativeFont style, 
			final Image icon, final cip.display.Drawable background, final boolean focusable, final int padding) {
		this.focusable = focusable;
		this.label = label;
		this.icon = icon;
		this.backgroundImage = background;
		this.font = font;
		this.style = style;
		this.padding = padding;
	}
}
