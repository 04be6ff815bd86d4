/*
 * Describes a named skin icon and draws it. For an animation the image is a horizontal strip of
 * equal-width frames, so the reported size is one frame wide and drawFrame picks a slice by index.
 * The icon either loads its own image from a path or shares a supplied one, and only an owned
 * image is unloaded on release.
 */
package cip.display;

/**
 * A named icon of the skin: an image, or an animation whose frames lie side by side in the
 * image, shown for the given times (ms).
 */
public class IconState implements Drawable {
    private final String name;
    private final ImageLoader image;
    private final boolean ownImage;
    private final int flags;
    /**
     * Null or empty means a still icon of one frame; otherwise the length fixes how many frames
     * the strip is split into.
     */
    private final int[] frameTimes;
    private final int x;
    private final int y;

    public IconState(String name, String path, int x, int y) {
        this(name, new ImageLoader(path), true, 0, null, x, y);
    }

    public IconState(String name, String path, int flags, int[] frameTimes, int x, int y) {
        this(name, new ImageLoader(path), true, flags, frameTimes, x, y);
    }

    public IconState(String name, ImageLoader image, int flags, int[] frameTimes, int x, int y) {
        this(name, image, false, flags, frameTimes, x, y);
    }

    private IconState(String name, ImageLoader image, boolean ownImage, int flags, int[] frameTimes, int x, int y) {
        this.name = name;
        this.image = image;
        this.ownImage = ownImage;
        this.flags = flags;
        this.frameTimes = frameTimes;
        this.x = x;
        this.y = y;
    }

    public String getName() {
        return name;
    }

    public ImageLoader getImage() {
        return image;
    }

    public int getFlags() {
        return flags;
    }

    /** The number of animation frames (1 for a still icon). */
    public int getFrameCount() {
        return (frameTimes == null || frameTimes.length == 0) ? 1 : frameTimes.length;
    }

    public int[] getFrameTimes() {
        return frameTimes;
    }

    public boolean isAnimated() {
        return getFrameCount() > 1;
    }

    public int getHandle() {
        return image.getHandle();
    }

    public Size getSize() {
        final Size s = image.getSize();
        // Integer division: a strip 100 pixels wide with three frame times gives frames 33 pixels
        // wide.
        return new Size(s.getWidth() / getFrameCount(), s.getHeight());
    }

    public void draw(RenderCanvas canvas, Point at) {
        drawFrame(canvas, at, 0);
    }

    /** Draws one frame of the animation. */
    public void drawFrame(RenderCanvas canvas, Point at, int frame) {
        final int h = image.getHandle();
        // Nothing is drawn until the image has a renderer handle.
        if (h == 0 || canvas == null) {
            return;
        }
        final Size s = getSize();
        // The index wraps, so frame 4 of three frames draws frame 1, whose slice starts at x 33
        // for 33-pixel frames.
        final int left = (frame % getFrameCount()) * s.getWidth();
        R2d.resourceDraw(h, left, 0, left + s.getWidth(), s.getHeight(), canvas.getHandle(), at.getX(), at.getY(), 0, 0);
    }

    public void release() {
        if (ownImage) {
            image.unload();
        }
    }

    public String toString() {
        return name;
    }
}
