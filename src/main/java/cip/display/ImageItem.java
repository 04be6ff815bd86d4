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

    /** The size of the image shown (empty without one). */
    public Size getImageSize() {
        return (getImage() == null) ? Size.EMPTY : getImage().getSize();
    }

    public void setSelected(boolean selected) {
        setHighlighted(selected);
    }

    public void hide() {
        setVisible(false);
    }

    /** Places the image in the bounds; with redraw it is drawn there at once. */
    public void setBounds(Rect bounds, boolean redraw) {
        setBounds(bounds);
        if (redraw) {
            update();
        }
    }

    /** Places the image in the area. */
    public void setArea(Rect area) {
        setBounds(area);
    }

    /** Shows the drawable as the image. */
    public void setDrawable(Drawable image) {
        setImage(image);
    }

    /** With dirty the image is drawn again. */
    public void setDirty(boolean dirty) {
        if (dirty) {
            update();
        }
    }
}
