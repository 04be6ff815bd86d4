package cip.display;

/**
 * A widget that lays its content out in bounds of its own on a window: a list of rows, a
 * panel. It is placed at an origin with a size, takes the content width left inside its
 * padding, and paints its background style under the content.
 */
public abstract class WidgetBase implements LayoutPart {
    /** Paints a background style over an area of the widget's window. */
    public interface Painter {
        void paint(Rect area, Object style);
    }

    /** The item the widget is made for (it contains the widget's rows). */
    protected final cip.comp.ItemContainer context;
    protected RootWindow root;
    protected Rect bounds;
    /** The width left for the content inside the padding. */
    protected int contentWidth;
    /** The background style (a drawable or a colour), or null. */
    protected Object bgStyle = null;
    /** The space kept around the content (its size is the content's). */
    protected Rect padding = new Rect(0, 0, 0, 0);
    private Point offset = Point.ORIGIN;
    private boolean visible = false;
    private NativeFont font = Skin.textFont;

    protected WidgetBase(cip.comp.ItemContainer context, RootWindow root, Point origin, Size size) {
        this.context = context;
        this.root = root;
        this.bounds = new Rect(origin, size);
        this.contentWidth = size.getWidth();
        this.padding = new Rect(Point.ORIGIN, size);
    }

    /** Whether the widget can draw: it has a window and a size. */
    protected boolean isReady() {
        return root != null && bounds.getWidth() > 0 && bounds.getHeight() > 0;
    }

    /** Prepares the content before it is drawn; nothing by default. */
    protected void prepareItems() {
    }

    /** The bounds of the content (inside the padding). */
    protected Rect getContentBounds() {
        return new Rect(bounds.getX() + padding.getX(), bounds.getY() + padding.getY(), contentWidth, bounds.getHeight());
    }

    /** The padding rectangle: its size is the content's. */
    protected Rect getPadding() {
        return new Rect(padding.getX(), padding.getY(), contentWidth, bounds.getHeight());
    }

    /** Paints backgrounds: a drawable tiled from the area's corner, a colour filled. */
    protected Painter getPainter() {
        return new Painter() {
            public void paint(Rect area, Object style) {
                if (root == null || root.getSurface() == null || style == null) {
                    return;
                }
                if (style instanceof Drawable) {
                    ((Drawable) style).draw(area, root.getSurface(), area.getTopLeft(), Point.ORIGIN, area, 0);
                } else if (style instanceof Color) {
                    root.getSurface().fillRect((Color) style, area, 0);
                }
                root.push(area);
            }
        };
    }

    /** Draws the widget; only what changed when incremental. */
    public abstract void redraw(boolean incremental);

    public void refresh() {
        redraw(false);
    }

    public void setBounds(Rect bounds) {
        this.bounds = new Rect(bounds);
        this.contentWidth = bounds.getWidth() - padding.getX() * 2;
    }

    public Rect getBounds() {
        return new Rect(bounds);
    }

    /** The area the widget covers on its window (its bounds moved by its offset). */
    public Rect getArea() {
        return new Rect(bounds, offset);
    }

    public Size getSize() {
        return bounds.getSize();
    }

    /** Where the widget's item lies on the window. */
    public Point getOffset() {
        return offset;
    }

    public void setOrigin(Point origin) {
        this.offset = (origin == null) ? Point.ORIGIN : origin;
    }

    public void attachTo(RootWindow window) {
        this.root = window;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            redraw(false);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void update() {
        if (visible) {
            redraw(true);
        }
    }

    public NativeFont getFont() {
        return font;
    }

    /** Sets the font the content is drawn in: {@link #applyFont()}. */
    public void setFont(NativeFont font) {
        this.font = font;
        applyFont();
    }

    /** The font changed; nothing by default. */
    protected void applyFont() {
    }

    /** Releases the widget. */
    public void release() {
        visible = false;
        root = null;
    }

    public void dispose() {
        release();
    }
}
