package cip.display;

/**
 * An image part of a screen item.
 */
public class IconItem extends ImageView implements Element {
    public IconItem(Object owner, RootWindow root, Rect bounds, Drawable background, Drawable image, Point offset) {
        super(owner, root, bounds, background, image, offset);
    }

    /** The size of the image shown (empty without one). */
    public Size getImageSize() {
        return (getImage() == null) ? Size.EMPTY : getImage().getSize();
    }

    /** The size the part would take: its image's. */
    public Size getPreferredSize() {
        return getImageSize();
    }

    /** The area the part is placed in. */
    public Rect getArea() {
        return new Rect(bounds);
    }

    /** Places the part in the area. */
    public void setArea(Rect area) {
        setBounds(area);
    }

    /** Places the part in the area; with redraw it is drawn there at once. */
    public void setArea(Rect area, boolean redraw) {
        setBounds(area);
        if (redraw) {
            update();
        }
    }

    /** Places the part in the area; with redraw it is drawn there at once. */
    public void place(Rect area, boolean redraw) {
        setArea(area, redraw);
    }

    /** Places the part in the bounds; with redraw it is drawn there at once. */
    public void setBounds(Rect bounds, boolean redraw) {
        setArea(bounds, redraw);
    }

    /** With dirty the part is drawn again. */
    public void setDirty(boolean dirty) {
        if (dirty) {
            update();
        }
    }

    /** Shows the drawable as the image. */
    public void setDrawable(Drawable image) {
        setImage(image);
    }

    /** The image shown (its size is the part's model size). */
    public Drawable getModel() {
        return getImage();
    }

    /** The part's top left corner. */
    public Point getPosition() {
        return bounds.getTopLeft();
    }
}
