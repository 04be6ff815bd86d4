package cip.display;

/**
 * A width and height in pixels.
 */
public final class Size {
    public static final Size EMPTY = new Size(0, 0);

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    public boolean equals(Object o) {
        return (o instanceof Size) && ((Size) o).width == width && ((Size) o).height == height;
    }

    public int hashCode() {
        return width * 31 + height;
    }

    public String toString() {
        return width + "x" + height;
    }

    /** The width (the size as a point's x). */
    public int getX() {
        return getWidth();
    }

    /** The height (the size as a point's y). */
    public int getY() {
        return getHeight();
    }
}
