/*
 * Holds an item's label, styles and presenter as public fields and returns them through the
 * ItemDescriptor getters.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import cip.display.Drawable;
import cip.display.NativeFont;

public class DefaultItemDescriptor implements ItemDescriptor {
    public String label;
    public Image getLabel;
    public Drawable textStyle;
    public boolean enabled;
    public Font font;
    public NativeFont fillStyle;
    public CommandedItemData presenter;

    /**
     * The arguments come in a different order from the fields: font and fill style come before the
     * image, and the command argument is stored as the presenter.
     */
    public DefaultItemDescriptor(String label, Font font, NativeFont fillStyle, Image getLabel, Drawable textStyle, boolean enabled, CommandedItemData command) {
        this.enabled = enabled;
        this.label = label;
        this.getLabel = getLabel;
        this.textStyle = textStyle;
        this.font = font;
        this.fillStyle = fillStyle;
        presenter = command;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public Drawable getTextStyle() {
        return textStyle;
    }

    @Override
    public NativeFont getFillStyle() {
        return fillStyle;
    }

    /**
     * Final, so subclasses cannot change which presenter is returned.
     */
    @Override
    public final CommandedItemData getPresenter() {
        return presenter;
    }
}
