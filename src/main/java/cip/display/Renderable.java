package cip.display;

/**
 * Content that draws itself: its text and its drawing on a canvas.
 */
public interface Renderable extends TextView {
    /** Draws the content onto the canvas within the bounds. */
    void render(RenderCanvas canvas, Rect bounds);
}
