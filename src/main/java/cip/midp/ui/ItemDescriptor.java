/*
 * Read access to an item's label, its text and fill styles, and its presenter.
 */
package cip.midp.ui;

import cip.display.Drawable;
import cip.display.NativeFont;

public interface ItemDescriptor {
    public abstract String getLabel();

    public abstract Drawable getTextStyle();

    public abstract NativeFont getFillStyle();

    public abstract CommandedItemData getPresenter();
}
