package cip.display;

/**
 * An image of a screen item (an item's icon).
 */
public class ImageItem extends IconItem {
    public ImageItem(Object owner, RootWindow root, Rect bounds, Drawable background, Drawable image, Point offset) {
        super(owner, root, bounds, background, image, offset);
    }

    /** Draws in the window from now on. */
    public void setWindow(RootWindow window) {
        attachTo(window);
    }


    public void setSelected(boolean selected) {
        setHighlighted(selected);
    }

    public void hide() {
        setVisible(false);
    }

}
