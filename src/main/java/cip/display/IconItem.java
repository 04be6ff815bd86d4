package cip.display;

/**
 * An image part of a screen item.
 */
public class IconItem extends ImageView implements Part {
    public IconItem(Object owner, RootWindow root, Rect bounds, Drawable background, Drawable image, Point offset) {
        super(owner, root, bounds, background, image, offset);
    }
}
