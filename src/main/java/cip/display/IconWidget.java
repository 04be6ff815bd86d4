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
    private IconState iconState = null;
    private Drawable content = null;
    private Point anchor = Point.ORIGIN;
    private boolean visible = true;
    private boolean active = false;

    public IconWidget(String name, IconPlacement placement) {
        super(name, placement != null);
        this.placement = placement;
    }

    /**
     * An icon widget of its own: the icon state shown at the position of the window, drawn
     * on the canvas.
     */
    public IconWidget(Object owner, RootWindow root, Point position, IconState icon, RenderCanvas canvas, int flags) {
        this("IconWidget", new IconPlacement(owner, root, position, null, canvas, flags));
        this.iconState = icon;
    }

    public void setIconState(IconState icon) {
        this.iconState = icon;
        update();
    }

    /** Shows the icon state. */
    public void setContent(IconState icon) {
        setIconState(icon);
    }

    public IconState getIconState() {
        return iconState;
    }

    /** The drawing behind the icon (a call bubble's layer), drawn only in the icon's rectangle. */
    public void setContent(Drawable drawable) {
        this.content = drawable;
        update();
    }

    /**
     * The point the widget's position is taken from (a call bubble's anchor on its window): the
     * position given before or after is taken relative to it.
     */
    public void setContent(Point anchor) {
        final IconPlacement p = placement;
        if (anchor != null && p != null) {
            moveTo(new Point(p.position.getX() - this.anchor.getX() + anchor.getX(),
                    p.position.getY() - this.anchor.getY() + anchor.getY()));
            this.anchor = anchor;
        }
    }

    private void moveTo(Point position) {
        final IconPlacement p = placement;
        if (p != null) {
            placement = new IconPlacement(p.owner, p.window, position, p.none, p.canvas, p.flags);
        }
    }

    public void applyBounds(Rect bounds) {
        setPosition(bounds.getTopLeft());
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        update();
    }

    public boolean isVisible() {
        return visible;
    }

    /** Draws the widget's icon (or nothing when hidden). */
    public void update() {
        draw(visible ? iconState : null);
    }

    /** Shows the widget again and draws it. */
    public void redraw() {
        visible = true;
        update();
    }

    /** Moves the widget to the point (taken relative to its anchor). */
    public void setPosition(Point position) {
        moveTo(position.add(anchor));
    }

    /** Moves the widget by the origin (its position is taken as relative to it). */
    public void setOrigin(Point origin) {
        final IconPlacement p = placement;
        if (p != null && origin != null) {
            moveTo(new Point(p.position.getX() + origin.getX(), p.position.getY() + origin.getY()));
        }
    }

    /** The widget is drawn on the canvas from now on. */
    public void setDrawable(RenderCanvas canvas) {
        final IconPlacement p = placement;
        if (p != null) {
            placement = new IconPlacement(p.owner, p.window, p.position, p.none, canvas, p.flags);
        }
    }

    /** With false the widget counts as drawn: nothing is pending. */
    public void setDirty(boolean dirty) {
        if (dirty) {
            update();
        }
    }

    public void setHidden(boolean hidden) {
        setVisible(!hidden);
    }

    public void release() {
        destroy();
    }

    /** Hides the widget and takes it off its window. */
    public void destroy() {
        setVisible(false);
        attach(null);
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
            if (content != null) {
                content.copyRegion(new Rect(Point.ORIGIN, size), p.canvas, p.position, 0);
            } else {
                p.canvas.fillRect(new Rect(p.position, size), Point.ORIGIN, Color.DEFAULT, 0, 0);
            }
            shown.draw(p.canvas, p.position);
        }
        if (p.window != null && p.window.getHandle() != 0) {
            p.window.refresh();
        }
    }
}
