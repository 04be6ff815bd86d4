/*
 * Stand-in for the phone's display device and renderer behind cip.display.R2d (windows,
 * surfaces, image resources, fonts and drawing primitives, addressed by int handles).
 * Everything is drawn into java.awt.image.BufferedImages, headless. The screen is 320x234:
 * the root window's surface with the visible windows laid over it in their order. Whenever
 * the screen is updated (updateScreen, or a window shown, hidden or invalidated) and differs
 * from the one last written, it is written as a PNG to the file named by the system property
 * "phone.screen.png"
 * (default: screen.png in the working directory). Fonts are the JDK's; an image file that
 * does not exist is loaded as a blank 16x16 placeholder, one that is no image it can decode
 * gives no resource (handle 0).
 */
package cip.display;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Keeps every resource in static maps keyed by handles from one counter, so images, window
 * surfaces, windows and fonts never share a number, and destroy clears the maps without resetting
 * the counter. Each window's surface is an ordinary image handle, so the surface, primitive and
 * text calls draw into windows directly, but drawing alone writes nothing: the PNG changes only
 * when a window is shown, hidden, destroyed or invalidated, or updateScreen is called. Calls
 * between batchBegin and batchEnd nest by a counter, and a change inside them only marks the
 * screen pending until the outermost batchEnd writes it once. A child window's position on the
 * screen adds up its parents' origins, and it is composed only while all its parents are visible.
 * The color key, the op, pen style and flag arguments are accepted but change nothing drawn, and
 * brightness is only stored.
 */
final class NativeR2d {
    static final int SCREEN_WIDTH = 320;
    static final int SCREEN_HEIGHT = 234;

    private static final class Win {
        final int handle;
        final String name;
        final Object owner;
        int x, y, w, h;
        final int parent;
        int surface;
        boolean visible;
        int alpha = 255;

        Win(int handle, String name, Object owner, int x, int y, int w, int h, int parent, int surface) {
            this.handle = handle;
            this.name = name;
            this.owner = owner;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.parent = parent;
            this.surface = surface;
        }
    }

    private static final Map<Integer, BufferedImage> images = new HashMap<>();
    private static final Map<Integer, Font> fonts = new HashMap<>();
    private static final Map<Integer, int[]> tabs = new HashMap<>();
    private static final Map<Integer, Win> windows = new HashMap<>();
    /** windows in stacking order, bottom first */
    private static final List<Win> order = new ArrayList<>();
    private static int nextHandle = 1;
    private static int rootHandle = 0;
    private static int colorKey = 0;
    private static int brightness = 10;
    private static int batch = 0;
    private static boolean pending = false;
    private static final BufferedImage measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

    private NativeR2d() {
    }

    private static synchronized int newHandle() {
        return nextHandle++;
    }

    private static synchronized int addImage(BufferedImage img) {
        int h = newHandle();
        images.put(h, img);
        return h;
    }

    private static synchronized BufferedImage image(int handle) {
        return images.get(handle);
    }

    private static Graphics2D graphics(int surface) {
        BufferedImage img = image(surface);
        if (img == null) {
            return null;
        }
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    private static java.awt.Color color(int argb) {
        return new java.awt.Color(argb, true);
    }

    /** The file the screen is written to. */
    static String screenFile() {
        return System.getProperty("phone.screen.png", "screen.png");
    }

    // --- setup

    static synchronized void init() {
        if (rootHandle == 0) {
            int surface = addImage(new BufferedImage(SCREEN_WIDTH, SCREEN_HEIGHT, BufferedImage.TYPE_INT_ARGB));
            rootHandle = newHandle();
            Win root = new Win(rootHandle, "Root", null, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0, surface);
            root.visible = true;
            windows.put(rootHandle, root);
            order.add(root);
        }
    }

    static synchronized void destroy() {
        images.clear();
        fonts.clear();
        windows.clear();
        order.clear();
        rootHandle = 0;
    }

    static synchronized void setColorKey(int color) {
        colorKey = color;
    }

    static synchronized void setBrightness(int value) {
        brightness = value;
    }

    static int getMaxBrightness(boolean defaultValue) {
        return defaultValue ? 10 : 15;
    }

    static void adjustLCD(int contrast, int brightnessValue) {
        setBrightness(brightnessValue);
    }

    // --- windows

    static synchronized int windowGetRoot(Object rootWindow) {
        init();
        return rootHandle;
    }

    static synchronized int windowCreate(String name, Object owner, int x, int y, int cx, int cy, int flags, int parent) {
        int surface = addImage(new BufferedImage(Math.max(cx, 1), Math.max(cy, 1), BufferedImage.TYPE_INT_ARGB));
        int h = newHandle();
        Win w = new Win(h, name, owner, x, y, cx, cy, parent, surface);
        windows.put(h, w);
        order.add(w);
        return h;
    }

    static synchronized int windowGetSurface(int handle) {
        Win w = windows.get(handle);
        return w == null ? 0 : w.surface;
    }

    static void windowShow(int handle, boolean visible, boolean topmost) {
        synchronized (NativeR2d.class) {
            Win w = windows.get(handle);
            if (w == null) {
                return;
            }
            w.visible = visible;
            if (topmost) {
                order.remove(w);
                order.add(w);
            }
        }
        screenChanged();
    }

    static synchronized Object windowGetOrigin(int handle) {
        Win w = windows.get(handle);
        return w == null ? new Point(0, 0) : new Point(w.x, w.y);
    }

    static synchronized void windowSetOrigin(int handle, int x, int y) {
        Win w = windows.get(handle);
        if (w != null) {
            w.x = x;
            w.y = y;
        }
    }

    static synchronized Object windowGetExtent(int handle) {
        Win w = windows.get(handle);
        return w == null ? new Size(0, 0) : new Size(w.w, w.h);
    }

    static synchronized void windowSetExtent(int handle, int cx, int cy, boolean redraw) {
        Win w = windows.get(handle);
        if (w == null) {
            return;
        }
        BufferedImage old = images.get(w.surface);
        BufferedImage img = new BufferedImage(Math.max(cx, 1), Math.max(cy, 1), BufferedImage.TYPE_INT_ARGB);
        if (old != null && !redraw) {
            Graphics2D g = img.createGraphics();
            g.drawImage(old, 0, 0, null);
            g.dispose();
        }
        images.put(w.surface, img);
        w.w = cx;
        w.h = cy;
    }

    static void windowDestroy(int handle) {
        synchronized (NativeR2d.class) {
            Win w = windows.remove(handle);
            if (w == null) {
                return;
            }
            order.remove(w);
            images.remove(w.surface);
        }
        screenChanged();
    }

    static void windowInvalidate(int handle, int x, int y, int cx, int cy) {
        screenChanged();
    }

    static void windowWholeInvalidate(int handle) {
        screenChanged();
    }

    static synchronized void windowSetAlpha(int handle, int flags, int alpha) {
        Win w = windows.get(handle);
        if (w != null) {
            w.alpha = alpha & 0xff;
        }
    }

    static synchronized void windowSetZWrt(int handle, int other, boolean topMost) {
        Win w = windows.get(handle);
        if (w == null) {
            return;
        }
        order.remove(w);
        Win o = windows.get(other);
        int at = (o == null) ? -1 : order.indexOf(o);
        if (topMost || at < 0) {
            order.add(w);
        } else {
            order.add(at + 1, w);
        }
    }

    /** The topmost visible window at the screen point, or 0. */
    static synchronized int windowFindByCoords(int x, int y) {
        for (int i = order.size() - 1; i >= 0; i--) {
            Win w = order.get(i);
            int[] at = absolute(w);
            if (w.visible && isShown(w) && x >= at[0] && y >= at[1] && x < at[0] + w.w && y < at[1] + w.h) {
                return w.handle;
            }
        }
        return 0;
    }

    // --- screen

    private static void screenChanged() {
        synchronized (NativeR2d.class) {
            if (batch > 0) {
                pending = true;
                return;
            }
        }
        updateScreen();
    }

    static synchronized void batchBegin(int handle) {
        batch++;
    }

    static void batchEnd(int handle) {
        boolean write;
        synchronized (NativeR2d.class) {
            batch = Math.max(0, batch - 1);
            write = batch == 0 && pending;
            pending = false;
        }
        if (write) {
            updateScreen();
        }
    }

    /** The screen as it is shown now: the root surface with the visible windows over it. */
    static synchronized BufferedImage composeScreen() {
        BufferedImage screen = new BufferedImage(SCREEN_WIDTH, SCREEN_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = screen.createGraphics();
        g.setColor(java.awt.Color.BLACK);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        for (Win w : order) {
            if (!w.visible || !isShown(w)) {
                continue;
            }
            BufferedImage img = images.get(w.surface);
            if (img == null) {
                continue;
            }
            int[] at = absolute(w);
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, w.alpha / 255f));
            g.drawImage(img, at[0], at[1], null);
        }
        g.dispose();
        return screen;
    }

    private static boolean isShown(Win w) {
        Win p = windows.get(w.parent);
        while (p != null) {
            if (!p.visible) {
                return false;
            }
            p = windows.get(p.parent);
        }
        return true;
    }

    private static int[] absolute(Win w) {
        int x = w.x;
        int y = w.y;
        Win p = windows.get(w.parent);
        while (p != null) {
            x += p.x;
            y += p.y;
            p = windows.get(p.parent);
        }
        return new int[] { x, y };
    }

    /** The pixels last written, to skip writing the same screen again. */
    private static int[] written = null;
    /** Held while a screen is composed and written, so the last state composed is written last. */
    private static final Object WRITE = new Object();

    static void updateScreen() {
        synchronized (WRITE) {
            BufferedImage screen = composeScreen();
            File file = new File(screenFile());
            int[] pixels = screen.getRGB(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, null, 0, SCREEN_WIDTH);
            if (java.util.Arrays.equals(pixels, written) && file.isFile()) {
                return;
            }
            written = pixels;
            try {
                File tmp = new File(file.getPath() + ".tmp");
                if (file.getAbsoluteFile().getParentFile() != null) {
                    file.getAbsoluteFile().getParentFile().mkdirs();
                }
                ImageIO.write(screen, "png", tmp);
                if (!tmp.renameTo(file)) {
                    file.delete();
                    tmp.renameTo(file);
                }
            } catch (IOException e) {
                System.err.println("NativeR2d: cannot write " + file + ": " + e);
            }
        }
    }

    // --- surfaces

    static int surfaceCreate(int width, int height, int priority) {
        return addImage(new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB));
    }

    static synchronized void surfaceDestroy(int handle) {
        images.remove(handle);
    }

    static int surfaceGetWidth(int handle) {
        BufferedImage img = image(handle);
        return img == null ? 0 : img.getWidth();
    }

    static int surfaceGetHeight(int handle) {
        BufferedImage img = image(handle);
        return img == null ? 0 : img.getHeight();
    }

    static int[] surfaceGetPixels(int handle, int x, int y, int width, int height) {
        BufferedImage img = image(handle);
        if (img == null) {
            return new int[0];
        }
        return img.getRGB(x, y, width, height, null, 0, width);
    }

    /** Copies the rectangle (left, top)-(right, bottom) of a surface onto another at (x, y). */
    static void surfaceCopy(int src, int left, int top, int right, int bottom, int dest, int x, int y, int op) {
        copy(image(src), left, top, right, bottom, dest, x, y, 0);
    }

    static void surfaceBlt(int src, int left, int top, int right, int bottom, int dest, int x, int y, int orientation, int op) {
        copy(image(src), left, top, right, bottom, dest, x, y, orientation);
    }

    private static void copy(BufferedImage from, int left, int top, int right, int bottom, int dest, int x, int y, int orientation) {
        Graphics2D g = graphics(dest);
        if (from == null || g == null) {
            return;
        }
        int w = Math.min(right, from.getWidth()) - Math.max(left, 0);
        int h = Math.min(bottom, from.getHeight()) - Math.max(top, 0);
        if (w > 0 && h > 0) {
            BufferedImage part = from.getSubimage(Math.max(left, 0), Math.max(top, 0), w, h);
            AffineTransform t = orient(orientation, w, h);
            t.preConcatenate(AffineTransform.getTranslateInstance(x, y));
            g.drawImage(part, t, null);
        }
        g.dispose();
    }

    /**
     * Orientations 0..7 for a w x h source: 0 as is, 1 rows mirrored, 2 columns mirrored,
     * 3 both (turned 180 degrees); 4..7 swap the axes: 4 transposed, 5 turned 90 degrees
     * clockwise, 6 turned 90 degrees anticlockwise, 7 transposed the other way.
     */
    private static AffineTransform orient(int orientation, int w, int h) {
        switch (orientation) {
            case 1: return new AffineTransform(1, 0, 0, -1, 0, h);
            case 2: return new AffineTransform(-1, 0, 0, 1, w, 0);
            case 3: return new AffineTransform(-1, 0, 0, -1, w, h);
            case 4: return new AffineTransform(0, 1, 1, 0, 0, 0);
            case 5: return new AffineTransform(0, 1, -1, 0, h, 0);
            case 6: return new AffineTransform(0, -1, 1, 0, 0, w);
            case 7: return new AffineTransform(0, -1, -1, 0, h, w);
            default: return new AffineTransform();
        }
    }

    // --- primitives

    static void primLine(int handle, int x1, int y1, int x2, int y2, int color, int penSize, int penStyle) {
        Graphics2D g = graphics(handle);
        if (g == null) {
            return;
        }
        g.setColor(color(color));
        g.setStroke(new BasicStroke(Math.max(penSize, 1)));
        g.drawLine(x1, y1, x2, y2);
        g.dispose();
    }

    /** A rectangle from (x1, y1) to (x2, y2) exclusive: filled when penSize is 0, else its outline. */
    static void primRect(int handle, int x1, int y1, int x2, int y2, int color, int penSize, int penStyle) {
        Graphics2D g = graphics(handle);
        if (g == null) {
            return;
        }
        g.setComposite(AlphaComposite.Src);
        g.setColor(color(color));
        if (penSize <= 0) {
            g.fillRect(x1, y1, x2 - x1, y2 - y1);
        } else {
            g.setStroke(new BasicStroke(penSize));
            g.drawRect(x1, y1, x2 - x1 - 1, y2 - y1 - 1);
        }
        g.dispose();
    }

    private static Graphics2D gradient(int handle, int rS, int gS, int bS, int rD, int gD, int bD, int x, int y, int ex, int ey) {
        Graphics2D g = graphics(handle);
        if (g != null) {
            g.setPaint(new GradientPaint(x, y, new java.awt.Color(rS & 0xff, gS & 0xff, bS & 0xff), ex, ey,
                    new java.awt.Color(rD & 0xff, gD & 0xff, bD & 0xff)));
        }
        return g;
    }

    static void drawLine(int handle, int rS, int gS, int bS, int rD, int gD, int bD, int x, int y, int ex, int ey, int size) {
        Graphics2D g = gradient(handle, rS, gS, bS, rD, gD, bD, x, y, ex, ey);
        if (g == null) {
            return;
        }
        g.setStroke(new BasicStroke(Math.max(size, 1)));
        g.drawLine(x, y, ex, ey);
        g.dispose();
    }

    static void drawRect(int handle, int rS, int gS, int bS, int rD, int gD, int bD, int x, int y, int ex, int ey, int fill) {
        Graphics2D g = gradient(handle, rS, gS, bS, rD, gD, bD, x, y, ex, ey);
        if (g == null) {
            return;
        }
        if (fill != 0) {
            g.fillRect(x, y, ex - x, ey - y);
        } else {
            g.drawRect(x, y, ex - x, ey - y);
        }
        g.dispose();
    }

    static void drawRoundRect(int handle, int rS, int gS, int bS, int rD, int gD, int bD, int x, int y, int ex, int ey,
            int arcHeight, int arcWidth, int fill) {
        Graphics2D g = gradient(handle, rS, gS, bS, rD, gD, bD, x, y, ex, ey);
        if (g == null) {
            return;
        }
        if (fill != 0) {
            g.fillRoundRect(x, y, ex - x, ey - y, arcWidth, arcHeight);
        } else {
            g.drawRoundRect(x, y, ex - x, ey - y, arcWidth, arcHeight);
        }
        g.dispose();
    }

    static void drawArc(int handle, int rS, int gS, int bS, int rD, int gD, int bD, int x, int y, int ex, int ey,
            int startAngle, int arcAngle, int fill) {
        Graphics2D g = gradient(handle, rS, gS, bS, rD, gD, bD, x, y, ex, ey);
        if (g == null) {
            return;
        }
        if (fill != 0) {
            g.fillArc(x, y, ex - x, ey - y, startAngle, arcAngle);
        } else {
            g.drawArc(x, y, ex - x, ey - y, startAngle, arcAngle);
        }
        g.dispose();
    }

    static void drawTriangle(int handle, int rS, int gS, int bS, int rD, int gD, int bD, int x1, int y1, int x2, int y2,
            int x3, int y3) {
        Graphics2D g = gradient(handle, rS, gS, bS, rD, gD, bD, x1, y1, x3, y3);
        if (g == null) {
            return;
        }
        g.fillPolygon(new int[] { x1, x2, x3 }, new int[] { y1, y2, y3 }, 3);
        g.dispose();
    }

    // --- resources (images)

    static int resourceCreateFromFile(String fileName) {
        BufferedImage img = null;
        if (fileName != null) {
            File file = new File(fileName);
            if (file.isFile()) {
                try {
                    BufferedImage read = ImageIO.read(file);
                    if (read == null) {
                        return 0;
                    }
                    img = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g = img.createGraphics();
                    g.drawImage(read, 0, 0, null);
                    g.dispose();
                } catch (IOException e) {
                    return 0;
                }
            }
        }
        if (img == null) {
            img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        }
        return addImage(img);
    }

    static synchronized void resourceDestroy(int handle) {
        images.remove(handle);
    }

    static Object resourceGetSize(int handle) {
        BufferedImage img = image(handle);
        return img == null ? new Size(0, 0) : new Size(img.getWidth(), img.getHeight());
    }

    static int[] resourceGetPixels(int handle, int left, int right, int top, int bottom) {
        BufferedImage img = image(handle);
        if (img == null || right <= left || bottom <= top) {
            return new int[0];
        }
        return img.getRGB(left, top, right - left, bottom - top, null, 0, right - left);
    }

    /** Draws the rectangle (left, top)-(right, bottom) of the image onto the surface at (x, y). */
    static void resourceCopy(int resource, int left, int top, int right, int bottom, int surface, int x, int y, int op) {
        copy(image(resource), left, top, right, bottom, surface, x, y, 0);
    }

    static void resourceDraw(int resource, int left, int top, int right, int bottom, int surface, int x, int y,
            int orientation, int op) {
        copy(image(resource), left, top, right, bottom, surface, x, y, orientation);
    }

    static int resourceCreateFromIPPhoneImage(int width, int height, int[] pixels, byte[] alpha, boolean monochrome) {
        BufferedImage img = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < width * height && i < pixels.length; i++) {
            int a = (alpha != null && i < alpha.length) ? (alpha[i] & 0xff) : 0xff;
            int p = pixels[i];
            if (monochrome) {
                p = (p != 0) ? 0x000000 : 0xffffff;
            }
            img.setRGB(i % width, i / width, (a << 24) | (p & 0xffffff));
        }
        return addImage(img);
    }

    static int resourceCreateFromPixels(int[] pixels, int width, int height) {
        BufferedImage img = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, width, height, pixels, 0, width);
        return addImage(img);
    }

    static int resourceCreateFromResource(int resource, int xSrc, int ySrc, int alignment, int linger, int width) {
        BufferedImage src = image(resource);
        if (src == null) {
            return 0;
        }
        int w = Math.min(width, src.getWidth() - xSrc);
        int h = src.getHeight() - ySrc;
        if (w <= 0 || h <= 0) {
            return 0;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.drawImage(src.getSubimage(xSrc, ySrc, w, h), 0, 0, null);
        g.dispose();
        return addImage(img);
    }

    static int resourceCreateFromSurface(int src, int x, int y, int cx, int cy, int linger) {
        BufferedImage s = image(src);
        if (s == null) {
            return 0;
        }
        BufferedImage img = new BufferedImage(Math.max(cx, 1), Math.max(cy, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.drawImage(s, -x, -y, null);
        g.dispose();
        return addImage(img);
    }

    static void resourceSetFlags(int handle, int flags) {
    }

    /** Whether the opaque pixels of two placed images overlap. */
    static boolean collisionCheck(int h1, int x1, int y1, int w1, int hh1, int c1, int a1, int f1, int h2, int x2, int y2,
            int w2, int hh2, int c2, int a2, int f2, int options, int mode) {
        BufferedImage i1 = image(h1);
        BufferedImage i2 = image(h2);
        int left = Math.max(x1, x2), top = Math.max(y1, y2);
        int right = Math.min(x1 + w1, x2 + w2), bottom = Math.min(y1 + hh1, y2 + hh2);
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                boolean o1 = i1 == null || opaque(i1, x - x1, y - y1);
                boolean o2 = i2 == null || opaque(i2, x - x2, y - y2);
                if (o1 && o2) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean opaque(BufferedImage img, int x, int y) {
        return x >= 0 && y >= 0 && x < img.getWidth() && y < img.getHeight() && (img.getRGB(x, y) >>> 24) != 0;
    }

    // --- fonts

    static synchronized int fontCreate(String fileName, int width, int height, int weight, int style) {
        String name = fileName != null && fileName.toLowerCase().contains("mono") ? Font.MONOSPACED : Font.SANS_SERIF;
        int awtStyle = (weight >= 700 || (style & 1) != 0 ? Font.BOLD : Font.PLAIN) | ((style & 2) != 0 ? Font.ITALIC : 0);
        int h = newHandle();
        fonts.put(h, new Font(name, awtStyle, Math.max(height, 1)));
        return h;
    }

    static synchronized int fontVerify(String fileName, int flags) {
        return 0;
    }

    static synchronized void fontDestroy(int handle) {
        fonts.remove(handle);
        tabs.remove(handle);
    }

    static synchronized void fontSetTabDistance(int handle, int tabWidth, int tabCount) {
        tabs.put(handle, new int[] { tabWidth, tabCount });
    }

    private static synchronized Font font(int handle) {
        Font f = fonts.get(handle);
        return f != null ? f : new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    }

    private static FontMetrics metrics(int handle) {
        Graphics2D g = measure.createGraphics();
        FontMetrics m = g.getFontMetrics(font(handle));
        g.dispose();
        return m;
    }

    /** kind 0 height, 1 ascent, 2 descent, 3 leading, 4 widest character. */
    static int fontGetMetrics(int handle, int kind) {
        FontMetrics m = metrics(handle);
        switch (kind) {
            case 1: return m.getAscent();
            case 2: return m.getDescent();
            case 3: return m.getLeading();
            case 4: return m.getMaxAdvance();
            default: return m.getHeight();
        }
    }

    static Object fontTextSize(int handle, String text) {
        FontMetrics m = metrics(handle);
        return new Size(m.stringWidth(text == null ? "" : text), m.getHeight());
    }

    static Object fontTextSizeWrapped(int handle, String text, int pixels) {
        String[] lines = fontTextWrap(handle, text, pixels);
        FontMetrics m = metrics(handle);
        int w = 0;
        for (String l : lines) {
            w = Math.max(w, m.stringWidth(l));
        }
        return new Size(w, lines.length * m.getHeight());
    }

    static Object fontTextGetExtent(int handle, String text, int start, int end) {
        FontMetrics m = metrics(handle);
        String s = text == null ? "" : text.substring(Math.max(0, start), Math.min(text.length(), Math.max(start, end)));
        return new Size(m.stringWidth(s), m.getHeight());
    }

    /** The width of each character of the text, as far as maxExtent pixels reach. */
    static Object fontTextGetExtentEx(int handle, String text, int flags, int maxExtent) {
        FontMetrics m = metrics(handle);
        int n = 0;
        int total = 0;
        byte[] widths = new byte[text == null ? 0 : text.length()];
        for (; text != null && n < text.length(); n++) {
            int cw = m.charWidth(text.charAt(n));
            if (maxExtent > 0 && total + cw > maxExtent) {
                break;
            }
            total += cw;
            widths[n] = (byte) Math.min(cw, 127);
        }
        byte[] result = new byte[n];
        System.arraycopy(widths, 0, result, 0, n);
        return result;
    }

    /** The text broken into lines of at most the width, at spaces where possible. */
    static String[] fontTextWrap(int handle, String text, int pixels) {
        FontMetrics m = metrics(handle);
        List<String> lines = new ArrayList<>();
        for (String para : (text == null ? "" : text).split("\n", -1)) {
            String line = "";
            for (String word : para.split(" ", -1)) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (m.stringWidth(next) <= pixels || line.isEmpty()) {
                    line = next;
                } else {
                    lines.add(line);
                    line = word;
                }
            }
            lines.add(line);
        }
        return lines.toArray(new String[0]);
    }

    static String getDisplayString(String text) {
        return text;
    }

    /**
     * Writes the text with its top left corner at (x, y) on the surface, cut to the clip
     * rectangle; back is painted behind the text unless it is transparent.
     */
    static void fontTextOutWithClip(int handle, int x, int y, int surface, String text, int clipX, int clipY, int clipW,
            int clipH, int back, int fore, int stroke, int strength, int option) {
        Graphics2D g = graphics(surface);
        if (g == null || text == null) {
            return;
        }
        Font f = font(handle);
        g.setFont(f);
        FontMetrics m = g.getFontMetrics();
        g.setClip(clipX, clipY, Math.max(clipW, 0), Math.max(clipH, 0));
        if ((back >>> 24) != 0) {
            g.setColor(color(back));
            g.fillRect(x, y, m.stringWidth(text), m.getHeight());
        }
        g.setColor(color(fore));
        g.drawString(text, x, y + m.getAscent());
        g.dispose();
    }

    /** The mode of the lamp or brightness last set (for the display settings). */
    static synchronized int getBrightness() {
        return brightness;
    }
}
