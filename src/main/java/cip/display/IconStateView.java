/*
 * Draws one icon state inside a view of a root window. The view's bounds follow the icon's size,
 * and each draw clears the background, paints the icon at the bounds' corner and can push that
 * area to the screen.
 */
package cip.display;

/**
 * An icon state shown at a point of a window over a background.
 */
public class IconStateView extends View {
    private IconState iconState;

    public IconStateView(Object owner, RootWindow root, Point position, IconState iconState, Drawable background,
            int flags) {
        super(owner, root, new Rect(position, (iconState == null) ? new Size(0, 0) : iconState.getSize()), background,
                Point.ORIGIN);
        this.iconState = iconState;
    }

    public IconState getIconState() {
        return iconState;
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        if (iconState != null) {
            // Resizes from the same top-left corner; a null state leaves the old bounds as they
            // are.
            bounds = new Rect(bounds.getTopLeft(), iconState.getSize());
        }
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
        if (iconState != null && root.getSurface() != null) {
            iconState.draw(root.getSurface(), bounds.getTopLeft());
        }
        if (doPush) {
            root.pushAt(bounds, offset);
        }
    }
}
