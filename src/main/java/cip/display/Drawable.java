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

    /** Draws the region at the point (moved by the offset) on the canvas, within the clip. */
    default void draw(Rect region, RenderCanvas canvas, Point at, Point offset, Rect clip, int op) {
        Rect r = new Rect(region);
        Point dest = new Point(at.getX() + offset.getX(), at.getY() + offset.getY());
        if (clip != null) {
            final Rect shown = new Rect(dest.getX(), dest.getY(), r.getWidth(), r.getHeight());
            shown.intersectWith(clip);
            if (shown.getWidth() <= 0 || shown.getHeight() <= 0) {
                return;
            }
            r = new Rect(region.getX() + shown.getX() - dest.getX(), region.getY() + shown.getY() - dest.getY(),
                    shown.getWidth(), shown.getHeight());
            dest = new Point(shown.getX(), shown.getY());
        }
        copyRegion(r, canvas, dest, op);
    }

    /** Draws the image as a text box's background: the same as {@link #draw(Rect, RenderCanvas, Point, Point, Rect, int)}. */
    default void drawText(Rect region, RenderCanvas canvas, Point at, Point offset, Rect clip, int op) {
        draw(region, canvas, at, offset, clip, op);
    }

    /** The image's bounds at the origin. */
    default Rect getBounds() {
        return new Rect(Point.ORIGIN, getSize());
    }

    /** Paints the region as the background of a text: the same as drawing it within the clip. */
    default void paint(Rect region, RenderCanvas canvas, Point at, Point offset, Rect clip, int op) {
        draw(region, canvas, at, offset, clip, op);
    }

    /** Paints the image repeated over the region (from its corner at the point), within the clip. */
    default void paintTiled(Rect region, RenderCanvas canvas, Point at, Point offset, Rect clip, int op) {
        final Size size = getSize();
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return;
        }
        for (int y = 0; y < region.getHeight(); y += size.getHeight()) {
            for (int x = 0; x < region.getWidth(); x += size.getWidth()) {
                final Rect part = new Rect(0, 0, Math.min(size.getWidth(), region.getWidth() - x),
                        Math.min(size.getHeight(), region.getHeight() - y));
                draw(part, canvas, new Point(at.getX() + x, at.getY() + y), offset, clip, op);
            }
        }
    }

    /** Draws the image as a text's background at the point. */
    default void paintText(RenderCanvas canvas, Point at) {
        draw(canvas, at);
    }
}
