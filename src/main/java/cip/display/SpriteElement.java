package cip.display;

/**
 * An image element of a screen item (a gauge's bar or arrow), drawn in its item's window.
 */
public class SpriteElement extends IconItem {
    public SpriteElement(Object owner, Rect bounds, RootWindow root, Drawable background, Drawable image, Point offset) {
        super(owner, root, bounds, background, image, offset);
    }
}
