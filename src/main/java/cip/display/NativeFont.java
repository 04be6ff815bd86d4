package cip.display;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A font of the renderer, shared by file, size and style and kept while it has owners.
 */
public final class NativeFont {
    private static final Hashtable fonts = new Hashtable();

    private final String fileName;
    private final int size;
    private final String style;
    private final int handle;
    private final Vector owners = new Vector();
    private int columns = 0;
    private int rows = 0;

    private NativeFont(String fileName, int size, String style) {
        this.fileName = fileName;
        this.size = size;
        this.style = style;
        this.handle = R2d.fontCreate(fileName, 0, size, "bold".equals(style) ? 700 : 400, styleFlags(style));
    }

    private static int styleFlags(String style) {
        if ("bold".equals(style)) {
            return 1;
        }
        if ("italic".equals(style)) {
            return 2;
        }
        return 0;
    }

    /**
     * The font of the file in the size (pixels) and style ("normal", "bold", "italic"),
     * created on first use.
     */
    public static NativeFont getFont(String fileName, int size, String style) {
        final String key = fileName + "/" + size + "/" + style;
        synchronized (fonts) {
            NativeFont font = (NativeFont) fonts.get(key);
            if (font == null) {
                font = new NativeFont(fileName, size, style);
                fonts.put(key, font);
            }
            return font;
        }
    }

    /** The font in the size and style 0 normal, 1 bold, 2 italic. */
    public static NativeFont getFont(String fileName, int size, int style) {
        return getFont(fileName, size, style == 1 ? "bold" : (style == 2 ? "italic" : "normal"));
    }

    public static NativeFont create(String fileName, int size, String style) {
        return getFont(fileName, size, style);
    }

    /** A font already created for the file and size, or <code>null</code>. */
    public static NativeFont findFont(String fileName, int size) {
        synchronized (fonts) {
            for (Enumeration e = fonts.elements(); e.hasMoreElements();) {
                NativeFont f = (NativeFont) e.nextElement();
                if (f.fileName.equals(fileName) && f.size == size) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Destroys every font. */
    public static void release() {
        synchronized (fonts) {
            for (Enumeration e = fonts.elements(); e.hasMoreElements();) {
                R2d.fontDestroy(((NativeFont) e.nextElement()).handle);
            }
            fonts.clear();
        }
    }

    /** The font's name: its file, size and style. */
    public String getName() {
        return fileName + "/" + size + "/" + style;
    }

    public int getHandle() {
        return handle;
    }

    public int getSize() {
        return size;
    }

    /** The words of the style ("bold,italic" gives bold and italic). */
    public String[] getStyleNames() {
        return getStyle().split("[,\\s]+");
    }

    public String getStyle() {
        return style;
    }

    public void addOwner(Object owner) {
        if (!owners.contains(owner)) {
            owners.addElement(owner);
        }
    }

    /** Removes an owner; a font without owners is destroyed. */
    public void removeOwner(Object owner) {
        owners.removeElement(owner);
        if (owners.isEmpty()) {
            synchronized (fonts) {
                fonts.remove(fileName + "/" + size + "/" + style);
            }
            R2d.fontDestroy(handle);
        }
    }

    /** Sets the character grid (columns and rows) the font is laid out in. */
    public void setGrid(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    /** The line height in pixels. */
    public int getHeight() {
        return R2d.fontGetMetrics(handle, 0);
    }

    public int getAscent() {
        return R2d.fontGetMetrics(handle, 1);
    }

    public Size getTextSize(String text) {
        return R2d.fontTextSize(handle, text);
    }

    public int getTextWidth(String text) {
        return getTextSize(text).getWidth();
    }

    /** The size of the text wrapped to the width. */
    public Size measure(String text, int pixels) {
        return R2d.fontTextSizeWrapped(handle, text, pixels);
    }

    public String[] wrap(String text, int pixels) {
        return R2d.fontTextWrap(handle, text, pixels);
    }

    /**
     * Draws the text with its top left corner at (x, y) on the canvas, cut to the clip.
     */
    public void drawText(RenderCanvas canvas, String text, int x, int y, Rect clip, Color fore, Color back) {
        R2d.fontTextOutWithClip(handle, x, y, canvas.getHandle(), text, clip.getX(), clip.getY(),
                clip.getWidth(), clip.getHeight(), back.getValue(), fore.getValue(), 0, 0, 0);
    }

    public String toString() {
        return fileName + "(" + size + "," + style + ")";
    }

    /** The size the text takes in the font. */
    public Size measureString(String text) {
        return getTextSize(text);
    }

    /** The size the text takes in the font. */
    public Size measure(String text) {
        return getTextSize(text);
    }
}
