package cip.display;

/**
 * Something that draws itself onto a canvas at a point.
 */
public interface Drawable {
    /** Draws at the point. */
    void draw(RenderCanvas canvas, Point at);

    /** The size of the drawing. */
    Size getSize();
}
