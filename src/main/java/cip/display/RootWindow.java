package cip.display;

/**
 * A top level window: the screen's root (made by {@link R2d#getRootWindow()}) or one of
 * the windows the skin places on it.
 */
public class RootWindow extends Window {
    /** The root window of the screen; the handle is set once the renderer has it. */
    public RootWindow(int handle) {
        super(handle, "Root", new Rect(Skin.screenBounds));
    }

    /** A window placed on the host window. */
    public RootWindow(String name, RootWindow host, Rect bounds, int flags) {
        super(name, host, bounds, flags);
    }

    private final java.util.Vector owners = new java.util.Vector();

    /** The canvas the window is drawn on (its surface). */
    public RenderCanvas getGraphics() {
        return getSurface();
    }

    /** The name of the window ("ModeWindow", "ModeWindowFull", ...). */
    public String getModeName() {
        return getName();
    }

    /** Something that draws on the window now. */
    public void setOwner(Object owner) {
        if (!owners.contains(owner)) {
            owners.addElement(owner);
        }
    }

    public void removeOwner(Object owner) {
        owners.removeElement(owner);
    }

    public boolean isOwnedBy(Object owner) {
        return owners.contains(owner);
    }

    /** Where the window's content goes: its bounds. */
    public Rect getContentOrigin() {
        return getBounds();
    }

    public Rect getRootView() {
        return getBounds();
    }

    public Rect getScreenBounds() {
        return getBounds();
    }

    public Size getSize() {
        return getBounds().getSize();
    }

    /** Puts pending drawing on the screen. */
    public void flush() {
        R2d.updateScreen();
    }

    /** Gives up the root's handle; the next {@link R2d#getRootWindow()} asks again. */
    public void release() {
        setHandle(0);
    }

    /** Puts the area of the window's surface on the screen. */
    public void repaint(Rect area) {
        push(area);
    }

    /** Puts the area of the window's surface on the screen at once. */
    public void flush(Rect area) {
        push(area);
    }

    /** The clip the window's drawing is limited to, or null for the whole window. */
    private Rect clip = null;

    public void setClip(Rect clip) {
        this.clip = (clip == null) ? null : new Rect(clip);
    }

    public Rect getClip() {
        return (clip == null) ? getBounds() : new Rect(clip);
    }

    /** Puts the area of the window's surface on the screen. */
    public void draw(Rect area) {
        push(area);
    }
}
