package cip.display;

/**
 * Something that draws itself onto a canvas at a point.
 */
public interface Drawable {
    /** Draws at the point. */
    void draw(RenderCanvas canvas, Point at);

    /** The size of the drawing. */
    Size getSize();

    default int getWidth() {
        return getSize().getWidth();
    }

    default int getHeight() {
        return getSize().getHeight();
    }

    /**
     * Draws the region of the drawing at the point, as drawRegion of MIDP asks it; the drawing
     * is copied unturned and unclipped.
     */
    default void blitTo(Rect region, RenderCanvas canvas, Point at, Point offset, int transform, int anchor, Rect clip, int op) {
        copyRegion(region, canvas, at.add(offset), op);
    }

    /** The pixels (ARGB) of the region, or null when the drawing keeps none. */
    default int[] getPixels(Rect region) {
        return null;
    }

    /** Frees what the drawing holds in the renderer; nothing by default. */
    default void dispose() {
    }

    /** The renderer resource or surface of the drawing, 0 if it has none. */
    default int getHandle() {
        return 0;
    }

    /** Draws the whole drawing at the point. */
    default void copyTo(RenderCanvas canvas, Point at) {
        draw(canvas, at);
    }

    /**
     * Draws the region of the drawing (in its own coordinates) at the point.
     */
    default void copyRegion(Rect region, RenderCanvas canvas, Point at, int op) {
        draw(canvas, new Point(at.getX() - region.getX(), at.getY() - region.getY()));
    }

    /** Draws the region of the drawing at the point. */
    default void draw(Rect region, RenderCanvas canvas, Point at, int op) {
        copyRegion(region, canvas, at, op);
    }

    /**
     * Draws the region of the drawing at the point moved by the offset.
     *
     * @param orientation 0 as is, 2 mirrored (right to left)
     */
    default void draw(Rect region, RenderCanvas canvas, Point at, Point offset, int orientation, int op) {
        copyRegion(region, canvas, new Point(at.getX() + offset.getX(), at.getY() + offset.getY()), op);
    }
}
