package cip.display;

/**
 * Something drawn on the screen. A widget view draws in a rectangle of a root window over a
 * background, for the host that owns it; the skin's views (mode, soft key, call bubble,
 * task bar) are sets of images shared through {@link Skin#getView(Class, int)} and released
 * with the skin.
 */
public abstract class View {
    protected Object owner;
    protected RootWindow root;
    protected Rect bounds;
    protected Drawable background;
    protected Point offset = Point.ORIGIN;
    private boolean visible = true;

    /** A view that is a set of images. */
    protected View() {
    }

    /** A widget view in the rectangle of the window. */
    protected View(Object owner, RootWindow root, Rect bounds, Drawable background, Point offset) {
        this.owner = owner;
        this.root = root;
        this.bounds = (bounds == null) ? new Rect() : new Rect(bounds);
        this.background = background;
        this.offset = (offset == null) ? Point.ORIGIN : offset;
    }

    /** Releases the images of the view. */
    public void release() {
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Shows or hides the view; a hidden view's area gets its background again. */
    public void setVisible(boolean visible) {
        final boolean was = this.visible;
        this.visible = visible;
        if (was && !visible && root != null) {
            clearBackground();
            root.pushAt(bounds, offset);
        }
    }

    public void show() {
        visible = true;
        draw(true);
    }

    public void draw() {
        draw(true);
    }

    /** Draws the view; with doPush the area is put on the screen. Nothing by default. */
    public void draw(boolean doPush) {
    }

    /** Paints the view's area with its background. */
    protected void clearBackground() {
        if (root == null || bounds == null) {
            return;
        }
        final RenderCanvas canvas = root.getSurface();
        if (canvas == null) {
            return;
        }
        if (background != null) {
            background.copyRegion(bounds, canvas, bounds.getTopLeft(), 0);
        } else {
            canvas.fillRect(bounds, Point.ORIGIN, Color.DEFAULT, 0, 0);
        }
    }

    /** The view is no longer used. */
    public void destroy() {
        visible = false;
    }

    /** Unloads each loader that is not null. */
    protected static void unload(ImageLoader[] loaders) {
        for (int i = 0; i < loaders.length; i++) {
            if (loaders[i] != null) {
                loaders[i].unload();
            }
        }
    }
}
