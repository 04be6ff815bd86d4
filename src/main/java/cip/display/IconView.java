/*
 * Follows the same drawing flow as the icon-state view, but for any Drawable. The bounds take the
 * icon's size at the given position, and drawing clears the background, draws the icon and can
 * push the area.
 */
package cip.display;

/**
 * An icon (image or icon state) shown at a point of a window over a background.
 */
public class IconView extends View {
    private Drawable icon;

    public IconView(Object owner, RootWindow root, Point position, Drawable icon, Drawable background, int flags) {
        super(owner, root, new Rect(position, (icon == null) ? new Size(0, 0) : icon.getSize()), background,
                Point.ORIGIN);
        this.icon = icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        if (icon != null) {
            bounds = new Rect(bounds.getTopLeft(), icon.getSize());
        }
        if (isVisible()) {
            draw(true);
        }
    }

    @Override
    public void draw(boolean doPush) {
        // Hidden views and views without a root draw nothing and push nothing.
        if (!isVisible() || root == null) {
            return;
        }
        clearBackground();
        if (icon != null && root.getSurface() != null) {
            icon.draw(root.getSurface(), bounds.getTopLeft());
        }
        if (doPush) {
            root.pushAt(bounds, offset);
        }
    }
}
