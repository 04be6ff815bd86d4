package cip.display;

import cip.sys.ReservableResource;

/**
 * A place for an icon (the prompt line's left or right icon), reserved as a resource;
 * the holder sets the icon through the widget's {@link IconGroup}.
 */
public final class IconWidget extends ReservableResource implements IconResource {
    /** The attachment of the widget to its placement. */
    public final class Handle {
        public void close() {
            placement = null;
            setEnabled(false);
        }
    }

    private final IconGroup group = new IconGroup(this);
    private final Handle handle = new Handle();
    private IconPlacement placement;

    public IconWidget(String name, IconPlacement placement) {
        super(name, placement != null);
        this.placement = placement;
    }

    public void attach(IconPlacement placement) {
        this.placement = placement;
        setEnabled(placement != null);
    }

    public Handle getHandle() {
        return handle;
    }

    public IconGroup getGroup() {
        return group;
    }

    /** Draws the icon (or the placement's blank one) and puts it on the screen. */
    void draw(IconState icon) {
        final IconPlacement p = placement;
        if (p == null || p.canvas == null) {
            return;
        }
        final IconState shown = (icon != null) ? icon : p.none;
        if (shown != null) {
            final Size size = shown.getSize();
            p.canvas.fillRect(new Rect(p.position, size), Point.ORIGIN, Color.DEFAULT, 0, 0);
            shown.draw(p.canvas, p.position);
        }
        if (p.window != null && p.window.getHandle() != 0) {
            p.window.refresh();
        }
    }
}
