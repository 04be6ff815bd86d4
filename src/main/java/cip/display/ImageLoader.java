package cip.display;

/**
 * An image of the skin, loaded by path (through the resource cache) into a renderer
 * resource on first use and drawn onto canvases.
 */
public class ImageLoader implements Drawable {
    private final String path;
    private final int flags;
    private int handle = 0;
    private Size size = null;

    public ImageLoader(String path) {
        this(path, 0);
    }

    public ImageLoader(String path, int flags) {
        this.path = path;
        this.flags = flags;
    }

    /**
     * An image made from pixels (ARGB, row by row).
     */
    public static ImageLoader fromPixels(int width, int height, int[] argb) {
        final ImageLoader loader = new ImageLoader(null);
        loader.handle = R2d.resourceCreateFromPixels(argb, width, height);
        loader.size = new Size(width, height);
        return loader;
    }

    /** Whether the image could be loaded. */
    public boolean isValid() {
        return getHandle() != 0 && !getSize().isEmpty();
    }

    /** Loads an image at once. */
    public static ImageLoader load(String path) {
        ImageLoader loader = new ImageLoader(path);
        loader.getHandle();
        return loader;
    }

    public String getPath() {
        return path;
    }

    public int getFlags() {
        return flags;
    }

    /** The renderer resource, loaded on first use. */
    public synchronized int getHandle() {
        if (handle == 0 && path != null) {
            handle = R2d.resourceCreateFromPath(path);
            if (handle != 0 && flags != 0) {
                R2d.resourceSetFlags(handle, flags);
            }
            size = (handle != 0) ? R2d.resourceGetSize(handle) : Size.EMPTY;
        }
        return handle;
    }

    public boolean isLoaded() {
        return handle != 0;
    }

    public Size getSize() {
        getHandle();
        return size;
    }

    public int getWidth() {
        return getSize().getWidth();
    }

    public int getHeight() {
        return getSize().getHeight();
    }

    public void draw(RenderCanvas canvas, Point at) {
        draw(canvas, at, 0);
    }

    /**
     * Draws the whole image with its top left corner at the point.
     */
    public void draw(RenderCanvas canvas, Point at, int op) {
        final int h = getHandle();
        if (h == 0 || canvas == null) {
            return;
        }
        R2d.resourceDraw(h, 0, 0, size.getWidth(), size.getHeight(), canvas.getHandle(), at.getX(), at.getY(), 0, op);
    }

    /** The image's bounds, at the origin. */
    public Rect getBounds() {
        return new Rect(Point.ORIGIN, getSize());
    }

    /**
     * Draws the region of the image (in its own coordinates) at the point.
     */
    public void drawRegion(Rect region, RenderCanvas canvas, Point at, int op) {
        final int h = getHandle();
        if (h == 0 || canvas == null) {
            return;
        }
        R2d.resourceDraw(h, region.getX(), region.getY(), region.getX() + region.getWidth(),
                region.getY() + region.getHeight(), canvas.getHandle(), at.getX(), at.getY(), 0, op);
    }

    public void copyRegion(Rect region, RenderCanvas canvas, Point at, int op) {
        drawRegion(region, canvas, at, op);
    }

    /** Releases the resource; the next use loads it again. */
    public synchronized void unload() {
        if (handle != 0) {
            R2d.resourceDestroy(handle);
            handle = 0;
        }
    }

    public void dispose() {
        unload();
    }

    public void destroy() {
        unload();
    }

    public void release() {
        unload();
    }

    public String toString() {
        return "ImageLoader(" + path + ")";
    }
}
