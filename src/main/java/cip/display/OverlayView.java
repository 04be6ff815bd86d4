package cip.display;

/**
 * The touch overlay of a window: a layer over the whole window on which the active touch
 * areas are marked. It draws nothing of its own.
 */
public class OverlayView extends View {
    public OverlayView(Object owner, RootWindow root, Rect bounds, Point offset) {
        super(owner, root, bounds, null, offset);
    }

    /** Marks the active touch areas; the window has none of its own. */
    public void drawActiveOverlays() {
    }

    @Override
    public void setVisible(boolean visible) {
        // the overlay covers nothing, so hiding it leaves the window as it is
        if (visible) {
            super.setVisible(true);
        } else {
            destroy();
        }
    }

    @Override
    public void show() {
        super.setVisible(true);
    }
}
