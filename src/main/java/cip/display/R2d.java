/*
 * Wraps the native renderer NativeR2d in static methods. Most methods pass their arguments on
 * unchanged; a few do work in Java first, such as clipping and orienting blits, building font and
 * image paths, staging stream images in a temp file and testing pixel collisions. initialize()
 * must run before windows are registered or looked up: it creates the window and overlay vectors,
 * starts the native side, fetches the root window and paints the splash image, and shutdown()
 * tears these down again. findWindow maps a native handle back to its Window and caches the last
 * hit. notifyEvent turns native pointer event codes into action and button codes for the target
 * window.
 */
package cip.display;

import cip.comp.ComponentHolder;
import cip.core.ResourceCache;
import cip.io.PathResolver;
import cip.push.PushChannel;
import cip.push.PushUriHandler;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * R2d is the renderer's native interface. Its functions either handle user
 * input for the windows of the application or draw items to the screen.
 *
 * Resources created from an InputStream are first written into a temporary
 * file, which is then loaded by the renderer like any other image file.
 */

public final class R2d {
    /**
     * Set at the end of initialize() and cleared in shutdown(); initialize() returns early when it
     * is already true and shutdown() returns early when it is false.
     */
    private static boolean initialized = false;
    private static Vector windows = null;         // Canvas objects are contained here.
    /**
     * Searched by findWindow only after the ordinary windows fail to match; like windows it is
     * created in initialize() and set to null in shutdown().
     */
    private static Vector overlays = null;
    /**
     * Created lazily by getRootWindow() and returned by findWindow() when no registered window or
     * overlay matches a handle.
     */
    private static RootWindow rootWindow = null;

    // Optimization used in findWindow()
    private static Window lastWindow = null;

    /* Temporary files and streams are named after this filename. */
    private final static String tempResourceName = PathResolver.basePath + "streamResourceTempName.png";

    /* Fonts are looked up relative to this directory. */
    private static final String fontBasePath = "";

    /* Labels for pointer events */
    static String upLabel = "Up:";
    static String downLabel = "Down:";
    static String moveLabel = "Move:";
    /**
     * Passed to the PushChannel that startPush() creates.
     */
    private static String pointerLabel = "Pointer:";

    /* The logging tag that the renderer uses when printing messages */
    private static String logTag = "R2d";

    /* The boolean that determines if the renderer is in "enabled" state */
    private static boolean enabled = true;

    /**
     * Set by press events (types 1 and 4) and cleared by releases (types 2 and 5) in notifyEvent,
     * so releases and moves that arrive without a prior press are dropped.
     */
    private static boolean pressed = false; /* Indicates is the "pointer" is
                                               currently down or up. */

    /* Push channel for pointer events. */
    private static PushUriHandler pushListener = new PointerActionHandler();
    /**
     * Null until startPush(); stopPush() and shutdown() close it and set it back to null, so a
     * second close call finds null and does nothing.
     */
    private static PushChannel pushChannel;

    /** @return The screen color mode for the current Skin. */
    public static int screenColorMode() {

        // Picks one of two fixed mode values depending only on whether the skin uses the default
        // locale.
        return (Skin.isDefaultLocale() ? 58720256 : 92274688);

    }



    /**
     * Initializes the renderer, shows the splash image on the root window and
     * sets the color key.
     */

    static void initialize() {
      // Calls after a completed initialize do nothing until shutdown() clears the flag.
      if (initialized) return;

      windows = new Vector();
      overlays = new Vector();

      // The native side is started first because getRootWindow() asks NativeR2d for the root
      // handle.
      nativeInit();

      getRootWindow();
      // The splash is drawn onto the root window's surface, so rootWindow must already be set by
      // the line above.
      drawSplashImage();
      setColorKey(Colors.colorKey.getValue());

      // Set only after every step has run, so an exception part way through leaves the flag false
      // and a later call repeats all steps.
      initialized = true;
    }
    static void startPush(){
        // The channel is built from pushListener and pointerLabel; stopPush() and shutdown() are
        // the methods that close it.
        pushChannel = new PushChannel(pushListener,pointerLabel);
    }
    static void stopPush(){
        if(pushChannel != null){
            pushChannel.close();
            pushChannel = null;
        }
    }

    /**
     * The flag is read only by notifyEvent, which drops every pointer event while it is false.
     */
    public static void setEnabled(boolean enabled) {
        R2d.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static void addWindow(Window window) {
      // Both vectors are locked on themselves, matching the locked reads of the last window in
      // shutdown().
      synchronized (windows) {
        windows.addElement(window);
      }
    }

    static void removeWindow(Window window) {
      synchronized (windows) {
        windows.removeElement(window);
        // The findWindow cache is cleared so the removed window can no longer be returned from it.
        if (lastWindow == window) lastWindow = null;
      }
    }


    static void addOverlay(Window window) {
      synchronized (overlays) {
        overlays.addElement(window);
      }
    }

    static void removeOverlay(Window window) {
      synchronized (overlays) {
        overlays.removeElement(window);
        // As in removeWindow, the cache is cleared when it points at the removed overlay.
        if (lastWindow == window) lastWindow = null;
      }
    }

    static void setFontTabDistance(int handle, int tabWidth, int tabCount) {
        NativeR2d.fontSetTabDistance(handle, tabWidth, tabCount);
    }



    static void shutdown() {
        // Does nothing unless initialize() has completed.
        if (false == initialized) return;
        //close the push channel
        if(pushChannel != null){
            pushChannel.close();
            pushChannel = null;
        }
        //flush the root window
        rootWindow.flush();
        //push the splash screen
        drawSplashImage();
        // The root window is flushed, the splash is drawn on it, and only then is it released.
        rootWindow.release();

        Window window = null;
        // The last registered window is read under the lock and then closed outside it.
        synchronized (windows) {
            if (windows.size() > 0)
                window = (Window) windows.lastElement();
            else
                window = null;
        }
        // After each close the last element is read again, and the loop ends only when windows is
        // empty; a close that left its window registered would make the loop close that same
        // window again.
        while (window != null) {
            window.close();
            synchronized (windows) {
                if (windows.size() > 0)
                    window = (Window) windows.lastElement();
                else
                    window = null;
            }
        }
        // With the vectors and cache set to null, addWindow, addOverlay and findWindow throw
        // NullPointerException until initialize() runs again.
        windows = null;
        overlays = null;
        lastWindow = null;
        NativeFont.release();

        // A failure in native teardown is only logged at DEBUG level and not rethrown; initialized
        // is cleared before the native call, so it stays false even when that call fails.
        try {
            initialized = false;
            windows = null;

            nativeDestroy();
        } catch (Throwable x) {
            if (GraphicsLog.isLoggable(cip.logger.LogLevel.DEBUG))
                GraphicsLog.debugLog.logThrowable(x);
        }
    }
    private static void drawSplashImage() {
        Point origin = Point.ORIGIN;

        // The splash is loaded, drawn at the top-left of the root surface and shown, and the
        // loader is disposed before returning.
        ImageLoader imageLoader = new ImageLoader("/images/Cisco.png", 8192);
        imageLoader.draw(rootWindow.getSurface(), origin, 0);
        // The root window is made visible without topmost placement so the splash appears.
        R2d.windowShow(rootWindow.getHandle(), true, false);



        imageLoader.dispose();
    }


    private static void nativeInit() {
        NativeR2d.init();
    }

    private static void nativeDestroy() {
        NativeR2d.destroy();
    }

    private static void setColorKey(int color) {
        NativeR2d.setColorKey(color);
    }

    /** Adjust the brightness of the backlight. */
    /** @param brightness The brightness to set it to. */
    public static void setBrightness(final int brightness) {
        NativeR2d.setBrightness(brightness);
    }

    /** Get the maximum brightness you can set on the LCD */
    /** @param defaultValue Returns the default Max Brightness */
    /** @return Returns the Max Brightness */
    public static int getMaxBrightness(final boolean defaultValue) {
        return NativeR2d.getMaxBrightness(defaultValue);
    }

    /** Adjust the LCD Contrast. */
    /** @param contrastValue     The contrast      */
    /** @param brightnessvalue   The brightness    */
    public static void adjustLcd(final int contrastValue, final int brightnessvalue) {
        NativeR2d.adjustLCD(contrastValue, brightnessvalue);
    }

    /**
     * Splits a ComponentHolder horizontally into pieces of equal width.
     * @param holder The object to split.
     * @param splitBy How many pieces to split the holder into.
     * @return An array of ComponentHolder objects, one for each piece, and
     *         ready to be placed in their own Comps
     */
    public static ComponentHolder[] splitDrawable(ComponentHolder holder, int splitBy) {
        // The holder's bounds must be a Rect; any other type makes this cast throw
        // ClassCastException.
        Rect r = (Rect)holder.bounds;
        // Integer division drops the remainder: a width of 100 split by 3 gives three 33-pixel
        // pieces at x, x+33 and x+66, leaving the last pixel uncovered. A splitBy of 0 throws
        // ArithmeticException here.
        int partWidth = r.getWidth()/splitBy;
        ComponentHolder[] arr = new ComponentHolder[splitBy];

        for(int k=0;k<splitBy;k++) {
            // Each piece copies the original rect, so it keeps y and height, and then gets its own
            // width and x offset; every piece shares the source holder's depth.
            Rect cur = new Rect(r);
            cur.setWidth(partWidth);
            cur.setX(r.getX()+(k*partWidth));
            arr[k] = new ComponentHolder(cur, holder.depth);
        }

        return arr;
    }



    /** Low-Level Utilities Begin Here **/

    static int windowCreate(String name, Window owner, int x, int y,
      int cx, int cy, int flags, int parent) {
        return NativeR2d.windowCreate(name, owner, x, y, cx, cy, flags, parent);
    }

    static int windowGetSurface(int handle) {
        return NativeR2d.windowGetSurface(handle);
    }

    static void windowShow(int handle, boolean visible, boolean topmost) {
        NativeR2d.windowShow(handle, visible, topmost);
    }

    static Point windowGetOrigin(int handle) {
        return (Point) NativeR2d.windowGetOrigin(handle);
    }

    static void windowSetOrigin(int handle, int x, int y) {
        NativeR2d.windowSetOrigin(handle, x, y);
    }

    static Size windowGetExtent(int handle) {
        return (Size) NativeR2d.windowGetExtent(handle);
    }

    static void windowSetExtent(int handle, int cx, int cy,
      boolean redraw) {
        NativeR2d.windowSetExtent(handle, cx, cy, redraw);
    }

    static void windowDestroy(int handle) {
        NativeR2d.windowDestroy(handle);
    }

    static void windowInvalidate(int handle, int x, int y, int cx, int cy) {
        NativeR2d.windowInvalidate(handle, x, y, cx, cy);
    }

    static void windowWholeInvalidate(int handle) {
        NativeR2d.windowWholeInvalidate(handle);
    }

    public static RootWindow getRootWindow() {
        // A root window is created both when none exists and when the stored one has handle 0.
        if (rootWindow == null || rootWindow.getHandle() == 0) {
            // The RootWindow is built with handle 0 and passed to the native call, whose returned
            // handle is then stored in it.
            rootWindow = new RootWindow(0);
            int rootHandle = NativeR2d.windowGetRoot(rootWindow);
            rootWindow.setHandle(rootHandle);
        }

        return rootWindow;
    }

    static void windowSetAlpha(int handle, int flags, int alpha) {
        NativeR2d.windowSetAlpha(handle, flags, alpha);
    }

    /**
     * Sets the order of windows...true indicates that a top-most placement should
     * occur.
     */
    static void windowSetZOrder(int windowHandle, int parentHandle, boolean topMost) {
        NativeR2d.windowSetZWrt(windowHandle, parentHandle, topMost);
    }

    /**
     * Canvas objects are maintained by the renderer in a vector. This method
     * finds a canvas based on a specified handle, by matching handles to the
     * canvases contained in the vector and returning whatever matches. The
     * last canvas that was found is checked first.
     *
     * @param handle This is the handle that the system is trying to match to a canvas.
     *
     * @return This method returns the canvas that matches the handle, or the root
     *            window if it can't find the handle among open canvases.
     */
    static Window findWindow(int handle) {
        // Fast path: repeated lookups of the same handle skip both vector scans.
        if(lastWindow != null && lastWindow.getHandle() == handle)
            return lastWindow;

        // Ordinary windows are searched before overlays, so a handle present in both resolves to
        // the entry in windows.
        for (Enumeration elements = windows.elements(); elements.hasMoreElements(); ) {
            Window window = (Window) elements.nextElement();
            if (window.getHandle() == handle){
                lastWindow = window;
                return window;
            }
        }

        // If the window isn't found, check the overlays
        for(Enumeration overlayWindows = overlays.elements(); overlayWindows.hasMoreElements(); ) {
            Window window = (Window)overlayWindows.nextElement();
            if(window.getHandle() == handle){
                lastWindow = window;
                return window;
            }
        }

        // if all else fails, return the rootWindow
        lastWindow = rootWindow;
        return rootWindow;
    }


    /** Font Utilities Begin Here **/

    static int fontCreate(String fileName, int width, int height, int weight, int style) {

        // With an empty or slash-terminated base the name is appended directly; otherwise a single
        // slash is inserted. Since fontBasePath is empty, the name passes through unchanged before
        // it is resolved.
        fileName = (fontBasePath.length()==0 || fontBasePath.endsWith("/")) ?
                   fontBasePath + fileName : fontBasePath +  "/" + fileName;

        fileName = PathResolver.resolve(fileName);
        int returnval =  NativeR2d.fontCreate(fileName, width, height,
                                            weight, style);

        return returnval;
    }

    public static void fontDestroy(int handle) {
        NativeR2d.fontDestroy(handle);
    }

    static void fontTextOutWithClip(int handle, int x, int y, int backterm,
                                    String text, int clipx, int clipy, int clipw,
                                    int cliph, int back, int fore, int stroke,
                                    int strength, int option) {
        // The clip height reaches the native call increased by one; every other argument passes
        // through unchanged.
        NativeR2d.fontTextOutWithClip(handle, x, y, backterm, text, clipx,
                                clipy, clipw, cliph + 1, back, fore, stroke,
                                strength, option);
    }

    static Size fontTextSize(int handle, String text) {
        return (Size) NativeR2d.fontTextSize(handle, text);
    }

    static Size fontTextSizeWrapped(int handle, String text, int pixels) {
        return (Size) NativeR2d.fontTextSizeWrapped(handle, text, pixels);
    }

    static Size fontTextGetExtent(int handle, String text, int startIndex, int endIndex) {
        return (Size) NativeR2d.fontTextGetExtent(handle, text, startIndex, endIndex);
    }

    static byte[] fontTextGetExtentEx(int nativeHandle, String text, int flags, int maxExtent) {
        return (byte[]) NativeR2d.fontTextGetExtentEx(nativeHandle, text, flags, maxExtent);
    }

    static String[] fontTextWrap(int handle, String text, int pixels) {
        return NativeR2d.fontTextWrap(handle, text, pixels);
    }

    public static String getDisplayString(String text)
    {
        return NativeR2d.getDisplayString(text);
    }

    static int fontGetMetrics(int handle, int kind) {
        return NativeR2d.fontGetMetrics(handle, kind);
    }


    /** Surface Utilities Begin Here **/

    static int surfaceCreate(int width, int height, int priority) {
        return NativeR2d.surfaceCreate(width, height, priority);
    }

    public static boolean verifyFont(String fileName) {
        // The native result is logged at INFO level whatever it is, and only a return of 0 counts
        // as a valid font.
        int ret = NativeR2d.fontVerify(PathResolver.resolve(fileName), 0);

        if(GraphicsLog.isLoggable(cip.logger.LogLevel.INFO))
            GraphicsLog.debugLog.info(logTag, "?", "Verify Font: " + fileName + " ret: " + ret);

        if(ret == 0)
            return true;
        else
            return false;
    }

    static void surfaceDestroy(int handle) {
        NativeR2d.surfaceDestroy(handle);
    }

    static void surfaceCopy(int dest, int destX, int destY, int destWidth, int destHeight,
      int src, int srcX, int srcY, int op) {
        NativeR2d.surfaceCopy(dest, destX, destY, destWidth, destHeight, src, srcX, srcY, op);
    }

    static void surfaceBlt(int handle, int destX, int destY, int destWidth,
      int destHeight, int src, int srcX, int srcY, int width, int height) {
        NativeR2d.surfaceBlt(handle, destX, destY, destWidth, destHeight, src,
                       srcX, srcY, width, height);
    }

    static void surfaceBltClipped(int handle, int left, int top, int right,
      int bottom, int dest, int x, int y, int clipLeft, int clipTop,
      int clipRight, int clipBottom, int clipOp) {

        Size surfaceSize;
        surfaceSize = new Size(R2d.surfaceGetWidth(handle), R2d.surfaceGetHeight(handle));

        // Edges are inclusive, so left 10 and right 19 give a width of 10; the clip rect is built
        // the same way.
        Rect destRect = new Rect(left, top,
          right - left + 1, bottom - top + 1);
        Rect clipRect = new Rect(clipLeft, clipTop,
          clipRight - clipLeft + 1, clipBottom - clipTop + 1);
        // placeRect clips the placement at (x, y), shrinks destRect in place to the visible part
        // and returns where that part lands on the destination.
        Point start = placeRect(destRect, clipRect, x, y);

        // Nothing is copied when clipping leaves no visible area.
        if ( (destRect.getWidth() == 0) || (destRect.getHeight() == 0)) {
            return;
        }
        NativeR2d.surfaceCopy(handle, destRect.getX(), destRect.getY(), destRect.getRight(),
          destRect.getBottom(), dest, start.getX(), start.getY(), clipOp);
    }

    static void surfaceBltAligned(int handle, int left, int top, int right,
      int bottom, int dest, int x, int y, int orientation,
      int anchor, int clipLeft, int clipTop, int clipRight,
      int clipBottom, int op) {
        Point start = null;
        Size surfaceSize;

        surfaceSize = new Size(R2d.surfaceGetWidth(handle), R2d.surfaceGetHeight(handle));

        // The same inclusive-edge rule as in surfaceBltClipped applies here.
        Rect destRect = new Rect(left, top,
          right - left + 1, bottom - top + 1);
        Rect clipRect = new Rect(clipLeft, clipTop,
          clipRight - clipLeft + 1, clipBottom - clipTop + 1);

        // The placement is shifted by the anchor bits, and the visible part is mapped back through
        // the orientation; destRect is updated in place.
        start = placeRectAligned(surfaceSize, destRect, clipRect, x, y,
                                 orientation, anchor);

        if ((destRect.getWidth() == 0) || (destRect.getHeight() == 0))
            return;


        NativeR2d.surfaceBlt(handle, destRect.getX(), destRect.getY(),
                 destRect.getRight(), destRect.getBottom(),
                 dest, start.getX(), start.getY(), orientation, op);
    }

    static int surfaceGetWidth(int handle) {
        return NativeR2d.surfaceGetWidth(handle);
    }

    static int surfaceGetHeight(int handle) {
        return NativeR2d.surfaceGetHeight(handle);
    }

    static int[] surfaceGetPixels(int handle, int startX, int startY, int width, int height) {
        return NativeR2d.surfaceGetPixels(handle, startX, startY, width, height);
    }



    /** Primitives Begin Here **/

    static void primLine(int handle, int cx1, int cy1, int cx2, int cy2, int color,
      int penSize, int penStyle) {
        NativeR2d.primLine(handle, cx1, cy1, cx2, cy2, color, penSize, penStyle);
    }

    static void primRect(int handle, Rect bounds, int color, int penSize,
      int penStyle) {
        NativeR2d.primRect(handle, bounds.getX(), bounds.getY(), bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight(),
                 color, penSize, penStyle);
    }

    static void drawLine(int handle, int rSrc, int gSrc, int bSrc, int rDst,
      int gDst, int bDst, int x, int y, int endX, int endY,
      int size) {
        NativeR2d.drawLine(handle, rSrc, gSrc, bSrc, rDst, gDst, bDst, x, y, endX, endY, size);
    }

    static void drawRect(int handle, int rSrc, int gSrc, int bSrc, int rDst,
      int gDst, int bDst, int x, int y, int endX, int endY,
      int fillRect) {
        NativeR2d.drawRect(handle, rSrc, gSrc, bSrc, rDst, gDst, bDst,
                              x, y, endX, endY, fillRect);
    }

    static void drawRoundRect(int handle, int rSrc, int gSrc, int bSrc,
      int rDst, int gDst, int bDst,
      int x, int y, int endX, int endY,
      int arcHeight, int arcWidth, int fillRect) {
        NativeR2d.drawRoundRect(handle, rSrc, gSrc, bSrc, rDst, gDst, bDst,
                                   x, y, endX, endY, arcHeight, arcWidth,
                                   fillRect);
    }

    static void drawArc(int handle, int rSrc, int gSrc, int bSrc, int rDst,
      int gDst, int bDst, int x, int y, int endX, int endY,
      int startAngle, int arcAngle, int fillRect) {

        NativeR2d.drawArc(handle, rSrc, gSrc, bSrc, rDst, gDst, bDst,
                              x, y, endX, endY, startAngle,
                              arcAngle, fillRect);
    }

    static void drawTriangle(int handle, int rSrc, int gSrc, int bSrc,
      int rDst, int gDst, int bDst, int x1, int y1, int x2,
      int y2, int x3, int y3) {
        NativeR2d.drawTriangle(handle, rSrc, gSrc, bSrc, rDst, gDst, bDst,
                                   x1, y1, x2, y2, x3, y3);
    }

    public static void batchBegin(int handle) {
        NativeR2d.batchBegin(handle);
    }

    public static void batchEnd(int handle) {
        NativeR2d.batchEnd(handle);
    }

    /** Resource Utilities Begin Here **/

    // Loads the file through the resource cache.
    static int resourceCreateFromPath(String fileName) {

        // The text after the last slash is the cache key; a name with no slash is used whole,
        // because lastIndexOf returns -1 and the substring starts at 0.
        String shortFileName =
            fileName.substring(fileName.lastIndexOf('/') + 1, fileName.length());

        int handle;
        String realName = ResourceCache.getInstance().lookup(shortFileName,
          fileName);

        // On a cache miss the name is path-resolved and loaded directly.
        if(realName == null) {
            handle = resourceCreateFromFile(fileName);
            return handle;
        }

        // On a hit the cached name is loaded as it is, and its cache entry is released right after
        // the native load.
        handle = NativeR2d.resourceCreateFromFile(realName);
        ResourceCache.getInstance().release(realName);
        return handle;
    }

    static int resourceCreateFromFile(String fileName) {
        fileName = PathResolver.resolve(fileName);
        return NativeR2d.resourceCreateFromFile(fileName);
    }

    static int resourceCreateFromStream(InputStream is) {
        // Locking on the shared temp name serializes these calls, since every stream is staged in
        // the same file.
        synchronized (tempResourceName) {
            FileOutputStream out = null;
            try {
                // A null stream yields handle 0 and no file is written.
                if (is == null)
                    return 0;
                out = new FileOutputStream(PathResolver.resolve(tempResourceName));

                // Bytes are copied in 1 KB chunks until read reports no more data.
                byte b[] = new byte[1024];
                int length = is.read(b);
                while (length > 0) {
                    out.write(b, 0, length);
                    length = is.read(b);
                }
                out.close();
            } catch (IOException iox) {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException closeEx) {
                    }
                    new File(PathResolver.resolve(tempResourceName)).delete();
                }
                if (GraphicsLog.isLoggable(cip.logger.LogLevel.ERROR))
                    GraphicsLog.debugLog.error(logTag, "?",
                      "Unable to create temp resource file");
                if (GraphicsLog.isLoggable(cip.logger.LogLevel.DEBUG))
                    GraphicsLog.debugLog.logThrowable(iox);
                return 0;
            }

            // The staged file is loaded like any other image file and then deleted, whatever
            // handle comes back.
            int handle = NativeR2d.resourceCreateFromFile(
                PathResolver.resolve(tempResourceName));

            File tempFile = new File(PathResolver.resolve(tempResourceName));
            tempFile.delete();

            return handle;
        }
    }

    static void resourceDestroy(int handle) {
        NativeR2d.resourceDestroy(handle);
    }

    static Size resourceGetSize(int handle) {
        return (Size) NativeR2d.resourceGetSize(handle);
    }

    static int[] resourceGetPixels(int handle, int left, int right, int top, int bottom) {
        return NativeR2d.resourceGetPixels(handle, left, right, top, bottom);
    }

    static void resourceCopy(int resourceHandle, int dstLeft, int dstRight,
      int dstTop, int dstBottom, int surfaceHandle, int srcLeft, int srcRight, int flags) {
        NativeR2d.resourceCopy(resourceHandle, dstLeft, dstRight, dstTop, dstBottom,
          surfaceHandle, srcLeft, srcRight, flags);
    }

    static void resourceDraw(int resourceHandle, int x, int y, int dstWidth, int dstHeight,
                         int surfaceHandle, int dstX, int dstY, int orientation,
                         int op) {
        NativeR2d.resourceDraw(resourceHandle, x, y, dstWidth, dstHeight,
          surfaceHandle, dstX, dstY, orientation, op);
    }

    static void resourceDrawClipped(int resourceHandle, int left, int top, int right,
      int bottom, int surfaceHandle, int x, int y, int clipLeft, int clipTop,
      int clipRight, int clipBottom, int clipOp) {
        Point start = null;

        Size imageSize = R2d.resourceGetSize(resourceHandle);
        // goal is the image's own extent at (left, top); the intersection keeps the source rect
        // inside pixels the image has. For example, an image 20 wide with left 0 and right 50
        // yields width 20.
        Rect goal = new Rect(left, top, imageSize.getWidth(), imageSize.getHeight());
        // Unlike the surface blits, right and bottom are exclusive here: left 0 and right 20 give
        // a width of 20.
        Rect destRect = new Rect(left, top, right - left, bottom - top);
        destRect.intersectWith(goal);

        Rect clipRect = new Rect(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
        start = placeRect(destRect, clipRect, x, y);

        if ( (destRect.getWidth() == 0) || (destRect.getHeight() == 0)) {
            return;
        }

        NativeR2d.resourceCopy(resourceHandle, destRect.getX(), destRect.getY(),
                 destRect.getRight() + 1, destRect.getBottom() + 1,
                 surfaceHandle, start.getX(), start.getY(),
                 clipOp);
    }

    static void resourceDrawAligned(int resourceHandle, int left, int top,
      int right, int bottom, int surfaceHandle, int x, int y,
      int orientation, int anchor, int clipLeft, int clipTop, int clipRight,
      int clipBottom, int op) {
        Point start = null;

        // The image size lets placeRectAligned mirror source coordinates for the flipped
        // orientations.
        Size imageSize = R2d.resourceGetSize(resourceHandle);
        Rect destRect = new Rect(left, top, right - left, bottom - top);
        Rect clipRect = new Rect(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);

        start = placeRectAligned(imageSize, destRect, clipRect, x, y,
                                 orientation, anchor);

        if ( (destRect.getWidth() == 0) || (destRect.getHeight() == 0)) {
            return;
        }

        NativeR2d.resourceDraw(resourceHandle, destRect.getX(), destRect.getY(), destRect.getRight() + 1,
                 destRect.getBottom() + 1, surfaceHandle, start.getX(),
                                      start.getY(), orientation, op);
    }

    // Clips the placement at (hAlignment, vAlignment) against clipBounds, shrinks
    // destBounds to the visible part and returns the clipped position.
    private static Point placeRect(Rect destBounds, Rect clipBounds, int hAlignment, int vAlignment) {
        // The source-sized rect is placed at the target point and clipped there. For example,
        // destBounds (10, 20, 40, 30) placed at x 60 with a clip starting at x 70 becomes x 70,
        // width 30; start x is 70, and shifting by -60 and then +10 gives source x 20 and width
        // 30.
        Rect destRect = new Rect(hAlignment, vAlignment, destBounds.getWidth(),
                                destBounds.getHeight());
        destRect.intersectWith(clipBounds);

        Point start = new Point(destRect.getX(), destRect.getY());
        destRect.translateX( -hAlignment);
        destRect.translateY( -vAlignment);
        destRect.translateX(destBounds.getX());
        destRect.translateY(destBounds.getY());
        // destBounds is overwritten, so callers read the shrunk source rect from the Rect they
        // passed in.
        destBounds.setBounds(destRect.getX(), destRect.getY(), destRect.getWidth(), destRect.getHeight());

        return start;
    }

    private static Point placeRectAligned(Size destSize, Rect destBounds, Rect clipBounds,
                                          int hAlignment, int vAlignment, int imageAlignment,
                                          int srcAlignment) {
        int out_width;
        int out_height;

        // Orientations 4 to 7 swap width and height
        switch (imageAlignment) {
            case 0:
            case 1:
            case 2:
            case 3:
                out_width = destBounds.getWidth();
                out_height = destBounds.getHeight();
                break;
            // Every value outside 0 to 3 takes the swapped size, not only 4 to 7.
            default:
                out_width = destBounds.getHeight();
                out_height = destBounds.getWidth();
                break;
        }

        // Compensate for the origin of the image
        if ( (srcAlignment & 0x020) != 0) { // bottom
            // With the bottom bit set, y 100 and out_height 30 give a top of 70; the bottom bit
            // takes precedence over the vertical-center bit.
            vAlignment -= out_height;
        }
        else if ( (srcAlignment & 0x002) != 0) { // vertical center
            vAlignment -= out_height / 2;
        }
        if ( (srcAlignment & 0x008) != 0) { // right
            // The right bit likewise takes precedence over center; center halves with integer
            // division, so a width of 41 shifts by 20.
            hAlignment -= out_width;
        }
        else if ( (srcAlignment & 0x001) != 0) { // center
            hAlignment -= out_width / 2;
        }

        // The anchored rect is clipped, start holds its visible top-left on the destination, and
        // subtracting the anchored origin leaves the visible part's offset within the output rect.
        Rect destRect = new Rect(hAlignment, vAlignment, out_width, out_height);
        destRect.intersectWith(clipBounds);

        Point start = new Point(destRect.getX(), destRect.getY());
        destRect.translateX( -hAlignment);
        destRect.translateY( -vAlignment);

        // Map the visible part back into the coordinates of the source
        switch (imageAlignment) {
            // With no transform the source origin is added directly, as in placeRect.
            case 0:
                destRect.translateX(destBounds.getX());
                destRect.translateY(destBounds.getY());
                destBounds.setBounds(destRect.getX(), destRect.getY(), destRect.getWidth(), destRect.getHeight());
                break;
            // For this vertical flip the offset is measured from the image's bottom edge, so the
            // stored source y is mirrored with the image height.
            case 1:
                destRect.translateX(destBounds.getX());
                destRect.translateY(destSize.getHeight() - destBounds.getY() -
                                    out_height);
                destBounds.setBounds(destRect.getX(), destSize.getHeight() - destRect.getY() - destRect.getHeight(),
                                  destRect.getWidth(), destRect.getHeight());
                break;
            // For this horizontal flip the source x is mirrored with the image width in the same
            // way.
            case 2:
                destRect.translateX(destSize.getWidth() - destBounds.getX() -
                                    out_width);
                destRect.translateY(destBounds.getY());
                destBounds.setBounds(destSize.getWidth() - destRect.getX() - destRect.getWidth(), destRect.getY(),
                                  destRect.getWidth(), destRect.getHeight());
                break;
            case 3:
                destRect.translateX(destSize.getWidth() - destBounds.getX() -
                                    out_width);
                destRect.translateY(destSize.getHeight() - destBounds.getY() -
                                    out_height);
                destBounds.setBounds(destSize.getWidth() - destRect.getX() - destRect.getWidth(),
                                   destSize.getHeight() - destRect.getY() - destRect.getHeight(),
                                   destRect.getWidth(), destRect.getHeight());
                break;
            // Orientations 4 to 7 transpose, so the visible part's x offset maps onto the source y
            // and its width onto the source height when destBounds is set.
            case 4:
                destRect.translateX(destBounds.getY());
                destRect.translateY(destBounds.getX());
                destBounds.setBounds(destRect.getY(), destRect.getX(), destRect.getHeight(), destRect.getWidth());
                break;
            case 5:
                destRect.translateX(destSize.getHeight() - destBounds.getY() - out_width);
                destRect.translateY(destBounds.getX());
                destBounds.setBounds(destRect.getY(), destSize.getHeight() - destRect.getX() - destRect.getWidth(),
                                   destRect.getHeight(), destRect.getWidth());
                break;
            case 6:
                destRect.translateX(destBounds.getY());
                destRect.translateY(destSize.getWidth() - destBounds.getX() -
                                    out_height);
                destBounds.setBounds(destSize.getWidth() - destRect.getY() - destRect.getHeight(), destRect.getX(),
                                   destRect.getHeight(), destRect.getWidth());
                break;
            case 7:
                destRect.translateX(destSize.getHeight() - destBounds.getY() -
                                    out_width);
                destRect.translateY(destSize.getWidth() - destBounds.getX() -
                                    out_height);
                destBounds.setBounds(destSize.getWidth() - destRect.getY() - destRect.getHeight(),
                                   destSize.getHeight() - destRect.getX() - destRect.getWidth(),
                                   destRect.getHeight(), destRect.getWidth());
                break;
            // Values above 7 keep the swapped size from the first switch but leave destBounds
            // unchanged.
            default:
                break;
        }
        return start;
    }

    static int resourceCreateFromIpImage(int width, int height, int[] pixels, byte[] alpha, boolean monochrome) {
            return NativeR2d.resourceCreateFromIPPhoneImage(width, height, pixels, alpha, monochrome);
    }

    static int resourceCreateFromPixels(int[] pixels, int width, int hieght) {
            return NativeR2d.resourceCreateFromPixels(pixels, width, hieght);
    }


    static int resourceCreateFromResource(int resourceHandle, int xSrc, int ySrc, int aligment,
                                   int linger, int width){
        return NativeR2d.resourceCreateFromResource(resourceHandle, xSrc, ySrc, aligment, linger, width);
    }

    static int resourceCreateFromSurface(int src, int x, int y, int cx, int cy, int linger){
        return NativeR2d.resourceCreateFromSurface(src, x, y, cx, cy, linger);
    }

    static void resourceSetFlags(int handle, int flags){
        NativeR2d.resourceSetFlags(handle, flags);
    }

    public static boolean collisionCheck(int handle1, int x1, int y1, int width1, int height1, int color1, int alpha1,
                                 int flags1, int handle2, int x2, int y2, int width2, int height2, int color2,
                                 int alpha2, int flags2, int options, int mode) {
        return NativeR2d.collisionCheck(handle1, x1, y1, width1, height1, color1, alpha1,
                                        flags1, handle2, x2, y2, width2, height2, color2,
                                        alpha2, flags2, options, mode);
    }

    public static void updateScreen() {
        NativeR2d.updateScreen();
    }

    /**
     * Receives a pointer event for a window and forwards it to that window.
     */
    public static void notifyEvent(int type, Object context, int x, int y) {
        // if the r2d is not enabled, just consume the event
        if(!isEnabled())
            return;

        // context must be a Window or null; any other type throws ClassCastException.
        Window window = (Window)context;
        // The handle is used only in the log message for unknown event types.
        int handle = window == null ? 0 : window.getHandle();
        Point position = new Point(x,y);

        // A value of -1 means nothing is forwarded; it stays so for releases and moves that arrive
        // without a prior press.
        int action = -1;
        int button = -1;

        switch(type) {
            // Type 1 is a press with action 0; types 2 and 3 are the matching release and move,
            // forwarded only while pressed. Press gives button 0, release 1 and move 2.
            case 1:
                // The "pointer" is currently down.
                pressed = true;

                action = 0;
                button = 0;
                break;
            case 2:
                if (pressed) {
                    action = 0;
                    button = 1;
                    pressed =false;
                }
                break;
            // A move leaves pressed set, so several moves can follow one press.
            case 3:
                if (pressed) {
                    action = 0;
                    button = 2;
                }
                break;
            // Type 4 sets the same flag, so a type 2 release can end a type 4 press and a type 5
            // release can end a type 1 press.
            case 4:
                // The "pointer" is currently down.
                pressed = true;

                action = 1;
                button = 0;
                break;
            case 5:
                if (pressed) {
                    action = 1;
                    button = 1;
                    pressed =false;
                }
                break;
            default:
                if(GraphicsLog.isLoggable(cip.logger.LogLevel.INFO)){
                    GraphicsLog.debugLog.info(logTag, "?", "R2d.notifyEvent: unknown eventType " + type + " for window handle " + handle + " [" + x + "," + y + "]");
                }
                // Unknown types are logged and dropped without changing pressed.
                return;
        }
        // A null context still updates pressed but forwards nothing.
        if(action != -1 && window != null){
            window.onPointerEvent(action, button, position);
        }
    }


    /**
     * Whether two sprite frames on surfaces have an opaque pixel at the same place. Each
     * sprite gives its surface, its collision rectangle (after its transform, relative to the
     * sprite), the origin of its frame on the surface and its transform (MIDP Sprite.TRANS_*);
     * the second sprite lies at (destX, destY) from the first. A pixel of the collision
     * rectangle is read from the frame through the inverse of the transform, the rectangle
     * standing for the frame (as the default collision rectangle does).
     */
    public static boolean pixelCollide(int surface1, int x1, int y1, int w1, int h1, int frameX1, int frameY1,
            int surface2, int x2, int y2, int w2, int h2, int frameX2, int frameY2, int destX, int destY,
            int transform1, int transform2) {
        // The overlap is computed in the first sprite's coordinates, with the second rectangle
        // shifted by (destX, destY). For example, x1 0, w1 10 and destX 5, x2 0, w2 10 give
        // columns 5 to 9.
        final int left = Math.max(x1, destX + x2);
        final int top = Math.max(y1, destY + y2);
        final int right = Math.min(x1 + w1, destX + x2 + w2);
        final int bottom = Math.min(y1 + h1, destY + y2 + h2);
        // An empty overlap returns false before any pixels are read.
        if (left >= right || top >= bottom) {
            return false;
        }
        final int[] p1 = framePixels(surface1, x1, y1, w1, h1, frameX1, frameY1, transform1);
        final int[] p2 = framePixels(surface2, x2, y2, w2, h2, frameX2, frameY2, transform2);
        // A failed read of either frame counts as no collision.
        if (p1 == null || p2 == null) {
            return false;
        }
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                // Each pixel is indexed relative to its own rectangle: in the example, column 5 is
                // index 5 in the first sprite and 0 in the second.
                final int a = p1[(y - y1) * w1 + (x - x1)];
                final int b = p2[(y - destY - y2) * w2 + (x - destX - x2)];
                // Only the top alpha byte is tested: any nonzero alpha in both pixels counts as
                // opaque, and the first such pair ends the scan.
                if ((a >>> 24) != 0 && (b >>> 24) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The pixels of a collision rectangle as drawn (row by row, w by h). */
    private static int[] framePixels(int surface, int x, int y, int w, int h, int frameX, int frameY, int transform) {
        // Transforms 4 to 7 turn the frame a quarter turn, so the region read from the surface is
        // h by w instead of w by h.
        final boolean turned = transform == 4 || transform == 5 || transform == 6 || transform == 7;
        final int sw = turned ? h : w;
        final int sh = turned ? w : h;
        // Only transform 0 offsets the read by the rect's x and y; the other transforms read from
        // the frame origin, treating the rect as the whole frame.
        final int[] src = surfaceGetPixels(surface, frameX + (transform == 0 ? x : 0), frameY + (transform == 0 ? y : 0), sw, sh);
        // A null or short pixel array makes the caller report no collision.
        if (src == null || src.length < sw * sh) {
            return null;
        }
        final int[] out = new int[w * h];
        for (int ty = 0; ty < h; ty++) {
            for (int tx = 0; tx < w; tx++) {
                int sx;
                int sy;
                // Each output pixel is taken from the source position the transform places there:
                // with transform 2 and sw 10, output column 0 comes from source column 9.
                switch (transform) {
                case 1: sx = tx; sy = sh - 1 - ty; break;
                case 2: sx = sw - 1 - tx; sy = ty; break;
                case 3: sx = sw - 1 - tx; sy = sh - 1 - ty; break;
                case 4: sx = ty; sy = tx; break;
                case 5: sx = ty; sy = sh - 1 - tx; break;
                case 6: sx = sw - 1 - ty; sy = tx; break;
                case 7: sx = sw - 1 - ty; sy = sh - 1 - tx; break;
                // Transform 0 and any unknown value copy pixels unchanged.
                default: sx = tx; sy = ty; break;
                }
                out[ty * w + tx] = src[sy * sw + sx];
            }
        }
        return out;
    }
}
