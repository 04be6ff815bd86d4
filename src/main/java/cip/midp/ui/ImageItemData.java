/*
 * Holds the state of an image form item: its icon, alternate text, appearance mode and layout,
 * plus fields the constructor leaves unset (altIcon, drawable, iconBelow) and a ready flag that
 * starts false. createView builds an ImageTextItem with a unique name derived from "ImageItem" and
 * a selectable Feature labelled with the item's label, whose data is this object.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

import cip.comp.CallItem;
import cip.comp.Feature;
import cip.display.Drawable;

public class ImageItemData extends FormItemData {
    public Image icon;
    public String altText;
    public Image altIcon;
    public Drawable drawable;
    public int appearanceMode;
    public boolean ready = false;
    /** set by the view's layout: the alternate icon goes below the label */
    public boolean iconBelow;

    public ImageItemData(String label, Image icon, int layout, String altText, int appearanceMode, Item sourceItem) {
        super(sourceItem, label);
        this.icon = icon;
        this.altText = altText;
        this.appearanceMode = appearanceMode;
        this.layout = layout;
    }
    @Override
    public ItemView createView(CallItem callItem) {
        return new ImageTextItem(uniqueName("ImageItem"), callItem,
                                 new Feature(label, true, 0, this));
    }
}
