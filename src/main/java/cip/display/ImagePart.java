package cip.display;

/**
 * An image part of a screen item laid out with its other parts.
 */
public class ImagePart extends IconItem implements LayoutPart {
    public ImagePart(Object owner, RootWindow root, Rect bounds, Drawable background, Drawable image, Point offset) {
        super(owner, root, bounds, background, image, offset);
    }
}
