package cip.display;

/**
 * An element drawn as a row of a list: its bounds in the list, the area its parts are laid out
 * in, the window it draws in and the style it takes when focused. The row lays its parts out
 * and draws them again when focused or moved.
 */
public abstract class Item {
    protected final Object container;
    protected RootWindow window;
    /** The row's bounds in the list. */
    protected Rect bounds;
    /** The area the row's parts are laid out in (the row's size, at the origin). */
    protected Rect area;
    /** The style of the focused row, or null. */
    protected Object focusStyle = null;
    private boolean focused = false;

    protected Item(Object container, RootWindow window, Point position, Size size) {
        this.container = container;
        this.window = window;
        this.bounds = new Rect(position, size);
        this.area = new Rect(Point.ORIGIN, size);
    }

    public Object getContainer() {
        return container;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
        this.area = new Rect(Point.ORIGIN, bounds.getSize());
    }

    /** The row's bounds on the window. */
    public Rect getDisplayBounds() {
        return new Rect(bounds, origin);
    }

    public void setWindow(RootWindow window) {
        this.window = window;
    }

    /** Sets the style of the focused row: {@link #onStyleChanged()}. */
    public void setFocusStyle(Object style) {
        this.focusStyle = style;
        onStyleChanged();
    }

    /** The row gains or loses the focus: its parts are drawn again. */
    public void setFocused(boolean focused) {
        this.focused = focused;
        if (focused) {
            onFocus();
        } else {
            refreshLayers(false);
        }
    }

    public boolean isFocused() {
        return focused;
    }

    /** The row gained the focus; its parts are drawn again. */
    public void onFocus() {
        refreshLayers(true);
    }

    /** Places and draws the row's parts again. */
    public abstract void refreshLayers(boolean forceRedraw);

    protected void onStyleChanged() {
    }

    /** Releases the row. */
    public void dispose() {
        window = null;
    }

    private boolean visible = false;
    private boolean committed = true;
    private Point origin = Point.ORIGIN;

    /** The origin the row is drawn from on its window (the list's content corner). */
    public void setOrigin(Point origin) {
        this.origin = (origin == null) ? Point.ORIGIN : origin;
    }

    public Point getOrigin() {
        return origin;
    }

    /** Draws the row in the window: its parts are placed and drawn. */
    public void render(RootWindow window) {
        this.window = window;
        committed = false;
        refreshLayers(isFocused());
    }

    /** Puts what the row drew on the screen. */
    public void commit() {
        if (!committed && window != null) {
            window.push(new Rect(bounds, origin));
        }
        committed = true;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
