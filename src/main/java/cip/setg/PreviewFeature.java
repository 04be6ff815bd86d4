package cip.setg;

import cip.authui.NodeWrapper;
import cip.comp.ComponentModel;
import cip.comp.ItemParent;
import cip.comp.ScreenLayout;

/**
 * The node of an item shown in a preview: it wraps the item's component model and is the
 * layout the item's screen is shown in. A preview can be cancelled unless a subclass says not.
 */
public class PreviewFeature extends NodeWrapper implements ScreenLayout {

    public PreviewFeature(ItemParent parent) {
        super((ComponentModel) parent);
    }

    /** Whether leaving the preview drops what was entered. */
    public boolean isCancelable() {
        return true;
    }
}
