package cip.display;

/**
 * The backgrounds of a list row in a mode: left for the row as it stands, right for the
 * focused row, center for the row's plain surface.
 */
public final class SpriteSet {
    public final Drawable left;
    public final Drawable right;
    public final Drawable center;

    public SpriteSet(Drawable left, Drawable right, Drawable center) {
        this.left = left;
        this.right = right;
        this.center = center;
    }

    /** The row backgrounds of the mode view (a {@link ModeView}), or none. */
    public static SpriteSet forMode(Object modeView) {
        if (modeView instanceof ModeView) {
            final ModeView mode = (ModeView) modeView;
            return new SpriteSet(mode.renderer, mode.highlight, mode.surface);
        }
        return new SpriteSet(null, null, null);
    }
}
