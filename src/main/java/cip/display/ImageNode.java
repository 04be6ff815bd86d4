package cip.display;

/**
 * An image of a component node: attached to the window it is drawn in, placed at an origin,
 * drawn selected or not.
 */
public class ImageNode extends ImageView {
    private boolean selected = false;

    public ImageNode(Object owner, RootWindow root, Rect bounds, Drawable background, Drawable image, Point offset) {
        super(owner, root, bounds, background, image, offset);
    }

    public void setOrigin(Point origin) {
        this.offset = (origin == null) ? Point.ORIGIN : origin;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Draws the node and puts it on the screen. */
    public void refresh() {
        draw(true);
    }

    public void render() {
        draw(true);
    }

}
