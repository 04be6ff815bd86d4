package cip.display;

/**
 * A surface of the renderer that is drawn on: filled, given rectangles, text and images.
 */
public class RenderCanvas implements Drawable {
    private int handle;
    private final int width;
    private final int height;
    private final boolean own;

    /** A new surface of the size. */
    public RenderCanvas(int width, int height, int priority) {
        this.handle = R2d.surfaceCreate(width, height, priority);
        this.width = width;
        this.height = height;
        this.own = true;
    }

    /** The surface of a window. */
    RenderCanvas(int surfaceHandle) {
        this.handle = surfaceHandle;
        this.width = R2d.surfaceGetWidth(surfaceHandle);
        this.height = R2d.surfaceGetHeight(surfaceHandle);
        this.own = false;
    }

    public int getHandle() {
        return handle;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Rect getBounds() {
        return new Rect(0, 0, width, height);
    }

    /** Fills the whole canvas. */
    public void fill(Color color) {
        R2d.primRect(handle, new Rect(0, 0, width, height), color.getValue(), 0, 0);
    }

    /**
     * Fills the rectangle moved by the offset.
     *
     * @param penSize 0 fills; a larger value draws the outline only
     */
    public void fillRect(Rect r, Point offset, Color color, int penSize, int penStyle) {
        R2d.primRect(handle, new Rect(r, offset), color.getValue(), penSize, penStyle);
    }

    /** Fills the rectangle (penSize 0) or draws its outline. */
    public void fillRect(Color color, Rect r, int penSize) {
        R2d.primRect(handle, r, color.getValue(), penSize, 0);
    }

    public void drawLine(Point from, Point to, Color color, int penSize) {
        R2d.primLine(handle, from.getX(), from.getY(), to.getX(), to.getY(), color.getValue(), penSize, 0);
    }

    /**
     * Draws the text at the origin with the font and colours, cut to the canvas.
     */
    public void drawText(String text, NativeFont font, Color fore, Color back, Point origin, int flags, int option) {
        if (text == null || font == null) {
            return;
        }
        R2d.fontTextOutWithClip(font.getHandle(), origin.getX(), origin.getY(), handle, text, 0, 0, width, height,
                back.getValue(), fore.getValue(), 0, 0, option);
    }

    /** Draws the text cut to the clip rectangle. */
    public void drawText(String text, NativeFont font, Color fore, Point origin, Rect clip) {
        if (text == null || font == null) {
            return;
        }
        R2d.fontTextOutWithClip(font.getHandle(), origin.getX(), origin.getY(), handle, text, clip.getX(), clip.getY(),
                clip.getWidth(), clip.getHeight(), Color.CLEAR.getValue(), fore.getValue(), 0, 0, 0);
    }

    private static int red(Color c) {
        return (c.getValue() >> 16) & 0xff;
    }

    private static int green(Color c) {
        return (c.getValue() >> 8) & 0xff;
    }

    private static int blue(Color c) {
        return c.getValue() & 0xff;
    }

    /*
     * The shapes below are drawn in one colour; in their style 0x4 fills the shape and 0x8 draws
     * it dotted. The device draws shapes without a clip, so the clip rectangle is not applied.
     */

    public void drawLine(int x1, int y1, int x2, int y2, Color color, int penSize, Rect clip, int style) {
        R2d.primLine(handle, x1, y1, x2, y2, color.getValue(), penSize, style);
    }

    public void drawRect(Rect r, Color color, int penSize, Rect clip, int style) {
        R2d.primRect(handle, r, color.getValue(), (style & 0x4) != 0 ? 0 : penSize, style);
    }

    public void drawRoundRect(Rect r, int arcWidth, int arcHeight, Color color, int penSize, Rect clip, int style) {
        R2d.drawRoundRect(handle, red(color), green(color), blue(color), red(color), green(color), blue(color),
                r.getX(), r.getY(), r.getX() + r.getWidth(), r.getY() + r.getHeight(), arcHeight, arcWidth,
                (style & 0x4) != 0 ? 1 : 0);
    }

    /** An arc of the ellipse in the box at the point, from the start to the end angle (degrees). */
    public void drawArc(Point at, int width, int height, int startAngle, int endAngle, Color color, Rect clip, int style) {
        R2d.drawArc(handle, red(color), green(color), blue(color), red(color), green(color), blue(color),
                at.getX(), at.getY(), at.getX() + width, at.getY() + height, startAngle, endAngle - startAngle,
                (style & 0x4) != 0 ? 1 : 0);
    }

    /** A filled triangle. */
    public void drawTriangle(Point a, Point b, Point c, Color color, Rect clip, int style) {
        R2d.drawTriangle(handle, red(color), green(color), blue(color), red(color), green(color), blue(color),
                a.getX(), a.getY(), b.getX(), b.getY(), c.getX(), c.getY());
    }

    /** Draws the text in the box, moved by the offset and cut to the clip rectangle. */
    public void drawText(String text, NativeFont font, Color fore, Color back, Rect box, Point offset, Rect clip, int flags) {
        if (text == null || font == null) {
            return;
        }
        R2d.fontTextOutWithClip(font.getHandle(), box.getX() + offset.getX(), box.getY() + offset.getY(), handle, text,
                clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight(), back.getValue(), fore.getValue(), 0, 0, flags);
    }

    public int[] getPixels(Rect region) {
        return R2d.surfaceGetPixels(handle, region.getX(), region.getY(), region.getWidth(), region.getHeight());
    }

    public void drawImage(Drawable image, Point at) {
        if (image != null) {
            image.draw(this, at);
        }
    }

    /** Copies this canvas onto another at the point. */
    public void copyTo(RenderCanvas target, Point at) {
        R2d.surfaceBlt(handle, 0, 0, width, height, target.getHandle(), at.getX(), at.getY(), 0, 0);
    }

    public Size getSize() {
        return new Size(width, height);
    }

    public void draw(RenderCanvas target, Point at) {
        copyTo(target, at);
    }

    /** Copies the region of this canvas onto the target at the point. */
    public void copyRegion(Rect region, RenderCanvas target, Point at, int op) {
        R2d.surfaceBlt(handle, region.getX(), region.getY(), region.getX() + region.getWidth(),
                region.getY() + region.getHeight(), target.getHandle(), at.getX(), at.getY(), 0, op);
    }

    public void unload() {
        release();
    }

    public void release() {
        if (own && handle != 0) {
            R2d.surfaceDestroy(handle);
            handle = 0;
        }
    }

    /** Fills the area with the colour (a solid background). */
    public void drawColor(Color color, Rect area, int penSize) {
        fillRect(color, area, penSize);
    }

    /** Fills the area with the colour of the skin (its themed background). */
    public void drawSkinned(Color color, Rect area, int penSize) {
        fillRect(color, area, penSize);
    }

    /** Fills the part of the area inside the clip with the colour of the skin. */
    public void drawSkinnedClipped(Color color, Rect area, Rect clip, int penSize) {
        fillRect(color, area, clip, penSize);
    }

    /** Fills the part of the area inside the clip with the colour. */
    public void fillRect(Color color, Rect area, Rect clip, int penSize) {
        final Rect r = new Rect(area);
        if (clip != null) {
            r.intersectWith(clip);
        }
        if (r.getWidth() > 0 && r.getHeight() > 0) {
            fillRect(color, r, penSize);
        }
    }

    /** Fills the area with the colour. */
    public void fill(Color color, Rect area, int penSize) {
        fillRect(color, area, penSize);
    }
}
