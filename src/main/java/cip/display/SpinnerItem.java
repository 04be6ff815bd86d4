package cip.display;

/**
 * An image part of an editor that is turned up and down (a time field's spinner).
 */
public class SpinnerItem extends IconItem {
    public SpinnerItem(Object owner, RootWindow root, Rect bounds, Drawable background, Drawable image, Point offset) {
        super(owner, root, bounds, background, image, offset);
    }
}
