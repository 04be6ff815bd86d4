package cip.display;

/**
 * An image drawn on a list row (a badge or a note), placed and shown with the row.
 */
public class ImageSprite extends IconItem {
    public ImageSprite(Object owner, RootWindow root, Rect bounds, Drawable background, Drawable image, Point offset) {
        super(owner, root, bounds, background, image, offset);
    }

    /** Draws in the window from now on. */
    public void setWindow(RootWindow window) {
        attachTo(window);
    }


    public void setSelected(boolean selected) {
        setHighlighted(selected);
    }

    public void hide() {
        setVisible(false);
    }

}
