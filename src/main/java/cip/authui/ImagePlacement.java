package cip.authui;

/**
 * An image and where it is placed on the screen (-1: centred).
 */
public final class ImagePlacement {
    public final Object image;
    public final int x;
    public final int y;

    public ImagePlacement(Object image, int x, int y) {
        this.image = image;
        this.x = x;
        this.y = y;
    }
}
