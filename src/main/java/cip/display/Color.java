/*
 * Holds a colour as one packed ARGB int, with named constants the screens share. Several names are
 * aliases that point at the same instances, and equality compares only the packed value.
 */
package cip.display;

/**
 * A colour with alpha, red, green and blue (0..255 each).
 */
public final class Color {
    /** The screen's ground colour (title and bars). */
    public static final Color DEFAULT = new Color(0xff, 0x1c, 0x2a, 0x3c);
    public static final Color TEXT = new Color(0xff, 0xff, 0xff, 0xff);
    public static final Color HIGHLIGHT = new Color(0xff, 0xff, 0xcc, 0x33);
    public static final Color ALERT = new Color(0xff, 0xe0, 0x30, 0x30);
    public static final Color INFO = new Color(0xff, 0x88, 0xcc, 0xff);
    public static final Color MUTED = new Color(0xff, 0x99, 0x99, 0x99);
    /** Fully transparent. */
    public static final Color CLEAR = new Color(0x00, 0x00, 0x00, 0x00);
    public static final Color BLANK = new Color(0xff, 0x00, 0x00, 0x00);
    public static final Color PRIMARY = TEXT;
    public static final Color SECONDARY = BLANK;
    public static final Color textColor = TEXT;
    public static final Color defaultColor = DEFAULT;
    public static final Color neutral = MUTED;
    public static final Color menuItem = TEXT;
    public static final Color menuItemNumber = HIGHLIGHT;
    public static final Color ITEM_NUMBER = HIGHLIGHT;

    private final int value;

    public Color(int alpha, int red, int green, int blue) {
        // Each channel is masked to 8 bits before shifting, so out-of-range input wraps instead of
        // spilling into a neighbour; alpha 0xff, red 0x1c, green 0x2a, blue 0x3c packs to
        // 0xff1c2a3c.
        this.value = ((alpha & 0xff) << 24) | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
    }

    public Color(int argb) {
        // Taken as is, with the alpha in the top byte.
        this.value = argb;
    }

    /** The colour as an ARGB int. */
    public int getValue() {
        return value;
    }

    public int getAlpha() {
        // The unsigned shift keeps alpha non-negative, so 0xff comes back as 255 and not as a
        // negative int.
        return (value >>> 24) & 0xff;
    }

    public int getRed() {
        return (value >> 16) & 0xff;
    }

    public int getGreen() {
        return (value >> 8) & 0xff;
    }

    public int getBlue() {
        return value & 0xff;
    }

    public boolean equals(Object o) {
        return (o instanceof Color) && ((Color) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return "Color(" + Integer.toHexString(value) + ")";
    }
}
