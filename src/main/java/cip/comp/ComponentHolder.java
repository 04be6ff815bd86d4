package cip.comp;

import cip.display.Rect;
import cip.display.RootWindow;

/**
 * Where a component is placed: its bounds on a window and its depth among the components
 * of that window. A holder whose drawing waits for the screen to be pushed has
 * {@link #pushPending} set.
 */
public class ComponentHolder implements Cloneable {
    /** The area the component occupies. */
    public Region bounds;
    /** The same area, as the components of a window see it. */
    public Region region;
    /** The window the component is drawn on, or <code>null</code>. */
    public RootWindow window;
    /** The depth (z order) of the component; larger is nearer the viewer. */
    public int depth;
    /** The drawing of the component waits to be pushed to the screen. */
    public boolean pushPending = false;
    /** The component of this place that has the focus, or <code>null</code>. */
    public Object focusComponent = null;

    public ComponentHolder(Region bounds, RootWindow window) {
        this(bounds, window, 0);
    }

    public ComponentHolder(Region bounds, int depth) {
        this(bounds, null, depth);
    }

    public ComponentHolder(Region bounds, RootWindow window, int depth) {
        this.bounds = bounds;
        this.region = bounds;
        this.window = window;
        this.depth = depth;
    }

    public Rect getRect() {
        return (bounds instanceof Rect) ? (Rect) bounds
                : new Rect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    public RootWindow getWindow() {
        return window;
    }

    /** A copy with its own bounds (a Rect bounds is copied), on the same window. */
    public Object clone() throws CloneNotSupportedException {
        final ComponentHolder copy = (ComponentHolder) super.clone();
        if (bounds instanceof Rect) {
            copy.bounds = new Rect((Rect) bounds);
            copy.region = (region == bounds) ? copy.bounds : region;
        }
        return copy;
    }
}
