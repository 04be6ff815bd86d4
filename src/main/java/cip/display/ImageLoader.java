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

    /** An image made from pixels (ARGB, row by row). */
    public ImageLoader(int[] argb, int width, int height) {
        this(null, 0);
        handle = R2d.resourceCreateFromPixels(argb, width, height);
        size = new Size(width, height);
    }

    /** An image decoded from the stream (read to its end, not closed). */
    public ImageLoader(java.io.InputStream stream) {
        this(null, 0);
        handle = R2d.resourceCreateFromStream(stream);
        size = (handle != 0) ? R2d.resourceGetSize(handle) : Size.EMPTY;
    }

    /** A file image; a mutable one may be drawn on, which needs nothing more of the renderer. */
    public ImageLoader(String path, boolean mutable) {
        this(path, 0);
        file = true;
    }

    /** Whether the path names a file on disk (loaded as it is), not an image of the skin. */
    private boolean file;

    /** A copy of the region of another image; the transform is not applied. */
    public ImageLoader(ImageLoader source, int x, int y, int width, int height, int transform) {
        this(null, 0);
        handle = R2d.resourceCreateFromPixels(R2d.resourceGetPixels(source.getHandle(), x, x + width, y, y + height), width, height);
        size = new Size(width, height);
    }

    /** A copy of the region of a canvas; the transform is not applied. */
    public ImageLoader(RenderCanvas source, int x, int y, int width, int height, int transform) {
        this(null, 0);
        handle = R2d.resourceCreateFromSurface(source.getHandle(), x, y, width, height, 0);
        size = new Size(width, height);
    }

    public int[] getPixels(Rect region) {
        return R2d.resourceGetPixels(getHandle(), region.getX(), region.getX() + region.getWidth(), region.getY(),
                region.getY() + region.getHeight());
    }

    /**
     * An image made from pixels (ARGB, row by row).
     */
    public static ImageLoader fromPixels(int width, int height, int[] argb) {
        final ImageLoader loader = new ImageLoader((String) null);
        loader.handle = R2d.resourceCreateFromPixels(argb, width, height);
        loader.size = new Size(width, height);
        return loader;
    }

    /** Whether the image is made for a display of twice the resolution (wider than the screen). */
    public boolean isHighResolution() {
        return getWidth() > Skin.screenBounds.getWidth();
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
            handle = file ? R2d.resourceCreateFromFile(path) : R2d.resourceCreateFromPath(path);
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
