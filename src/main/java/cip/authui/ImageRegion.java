package cip.authui;

/**
 * An image placed at a point of the screen (-1: centred).
 */
public class ImageRegion {
    private final int x;
    private final int y;
    private final Object image;

    public ImageRegion(int x, int y, Object image) {
        this.x = x;
        this.y = y;
        this.image = image;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Object getImage() {
        return image;
    }
}
