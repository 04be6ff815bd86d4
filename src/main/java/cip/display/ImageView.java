package cip.display;

/**
 * An image shown in a rectangle of a window over a background.
 */
public class ImageView extends View {
    private Drawable image;

    public ImageView(Object owner, RootWindow root, Rect bounds, Drawable background, Drawable image, Point offset) {
        super(owner, root, bounds, background, offset);
        this.image = image;
    }

    private boolean highlighted = false;

    /** Draws in the window from now on. */
    public void attach(RootWindow root) {
        this.root = root;
    }

    public void attachTo(RootWindow root) {
        attach(root);
    }

    /** Places the image in the bounds; an item part placed before its item has bounds (null) stays where it is. */
    public void setBounds(Rect bounds) {
        if (bounds != null) {
            this.bounds = new Rect(bounds);
        }
    }

    /** Moves the view by the origin of its item. */
    public void setOrigin(Point origin) {
        if (origin != null) {
            this.bounds = new Rect(bounds, origin);
        }
    }

    /** Draws the view; with push it is also put on the screen. */
    public void paint(boolean push) {
        draw(push);
    }

    /** Draws the view again if it is shown. */
    public void update() {
        if (isVisible()) {
            draw(true);
        }
    }

    /** Moves the view to the point. */
    public void setPosition(Point position) {
        this.bounds = new Rect(position, bounds.getSize());
    }

    public Size getSize() {
        return bounds.getSize();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void dispose() {
        destroy();
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
        if (isVisible()) {
            draw(true);
        }
    }

    @Override
    public void draw(boolean doPush) {
        if (!isVisible() || root == null) {
            return;
        }
        clearBackground();
        if (image != null && root.getSurface() != null) {
            image.draw(root.getSurface(), bounds.getTopLeft());
        }
        if (doPush) {
            root.pushAt(bounds, offset);
        }
    }
}
