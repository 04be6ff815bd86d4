package cip.display;

/**
 * A window of the renderer: a rectangle of the screen with its own surface. The content
 * is drawn into a canvas; {@link #refresh()} puts the canvas on the window's surface and
 * updates the screen.
 */
public class Window {
    private int handle;
    private final String name;
    private final Rect bounds;
    private RenderCanvas canvas = null;
    private RenderCanvas surface = null;
    private boolean visible = false;

    /** A window for a handle the renderer already has (the root). */
    protected Window(int handle, String name, Rect bounds) {
        this.handle = handle;
        this.name = name;
        this.bounds = bounds;
    }

    /**
     * Creates a window of the renderer inside the parent.
     */
    public Window(String name, Window parent, Rect bounds, int flags) {
        this.name = name;
        this.bounds = new Rect(bounds);
        this.handle = R2d.windowCreate(name, this, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(),
                flags, (parent == null) ? 0 : parent.getHandle());
        R2d.addWindow(this);
    }

    public final int getHandle() {
        return handle;
    }

    final void setHandle(int handle) {
        this.handle = handle;
        this.surface = null;
    }

    public final String getName() {
        return name;
    }

    /** The window's top left corner on the screen. */
    public Point getPosition() {
        return R2d.windowGetOrigin(handle);
    }

    public Rect getBounds() {
        return new Rect(bounds);
    }

    /** The window's own surface. */
    public RenderCanvas getSurface() {
        if (surface == null && handle != 0) {
            surface = new RenderCanvas(R2d.windowGetSurface(handle));
        }
        return surface;
    }

    public RenderCanvas getCanvas() {
        return canvas;
    }

    /** Sets the canvas whose content the window shows. */
    public void setCanvas(RenderCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Puts the content canvas on the window's surface, shows the window and updates the
     * screen.
     */
    public void refresh() {
        final RenderCanvas target = getSurface();
        if (canvas != null && target != null) {
            canvas.copyTo(target, Point.ORIGIN);
        }
        show();
        R2d.windowWholeInvalidate(handle);
        R2d.updateScreen();
    }

    public void show() {
        if (!visible) {
            visible = true;
            R2d.windowShow(handle, true, false);
        }
    }

    public void hide() {
        if (visible) {
            visible = false;
            R2d.windowShow(handle, false, false);
            R2d.updateScreen();
        }
    }

    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /** Puts the area of the window's surface on the screen. */
    public void push(Rect area) {
        if (handle != 0) {
            R2d.windowInvalidate(handle, area.getX(), area.getY(), area.getWidth(), area.getHeight());
            R2d.updateScreen();
        }
    }

    public void invalidate(Rect area) {
        push(area);
    }

    /** Puts the area, moved by the offset, on the screen. */
    public void pushAt(Rect area, Point at) {
        push(new Rect(area, at));
    }

    /** Sets how opaque the window is (0 transparent .. 255 opaque). */
    public void setAlpha(int alpha) {
        R2d.windowSetAlpha(handle, 0, alpha);
    }

    /** Raises the window above its siblings, or leaves it in its place. */
    public void setRaised(boolean raised) {
        if (raised) {
            raise();
        }
    }

    /** Changes the window's size; with redraw the surface starts blank. */
    public void resize(Size size, boolean redraw) {
        R2d.windowSetExtent(handle, size.getWidth(), size.getHeight(), redraw);
        bounds.setWidth(size.getWidth());
        bounds.setHeight(size.getHeight());
        surface = null;
    }

    public void setSize(Size size) {
        resize(size, false);
    }

    /** Brings the window above its siblings. */
    public void raise() {
        R2d.windowSetZOrder(handle, 0, true);
    }

    /** Destroys the window. */
    public void close() {
        R2d.removeWindow(this);
        if (handle != 0) {
            R2d.windowDestroy(handle);
            handle = 0;
        }
        R2d.updateScreen();
    }

    public void destroy() {
        close();
    }

    /**
     * A pointer action on the window (action 0 or 1; button 0 down, 1 up, 2 move). Does
     * nothing by default.
     */
    public void onPointerEvent(int action, int button, Point position) {
    }

    public String toString() {
        return "Window(" + name + "," + handle + ")";
    }

    /** Moves and resizes the window to the bounds (in its parent). */
    public void setBounds(Rect r) {
        R2d.windowSetOrigin(handle, r.getX(), r.getY());
        bounds.setBounds(r.getX(), r.getY(), bounds.getWidth(), bounds.getHeight());
        resize(r.getSize(), false);
    }

    /** Puts the area of the surface (a clip drawn into) on the screen. */
    public void applyClip(Rect clip) {
        if (clip != null && clip.getWidth() > 0 && clip.getHeight() > 0) {
            push(clip);
        }
    }

    /** Puts the changed area of the surface on the screen. */
    public void update(Rect area) {
        push(area);
    }
}
