package cip.display;

/**
 * An arrow or icon key drawn next to an entry field (it shows that the text scrolls or what a
 * key types): an image on the field's surface.
 */
public class SoftKeyItem extends ImageNode {
    private boolean focusable = false;

    public SoftKeyItem(Object owner, RootWindow window, Rect bounds, RootWindow surface, Drawable image, Point offset) {
        super(owner, (surface != null) ? surface : window, bounds, null, image, offset);
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void release() {
        dispose();
    }
}
