package javax.microedition.lcdui;

import cip.display.NativeFont;
import cip.display.Size;
import cip.display.Skin;
import midp.midletsuite.CleanupReference;

/**
 * The <code>Font</code> class represents fonts and font metrics.  A Font object does
 * not have a public constructor.  To get a Font object, use one of its
 * static <code>Font.getXxx()</code> methods, such as:
 * <ul>
 * <li> <code>Font getDefaultFont()</code>
 * <li> <code>Font getFont(int)</code>
 * <li> <code>Font getFont(int, int, int)</code>
 * </ul>
 */
public final class Font {
    /* Text style that may be passed to the <code>Font.getFont()</code> factory method. 
     <code>Font.STYLE_PLAIN</code> and combinations of <code>Font.STYLE_BOLD</code>, <code>Font.STYLE_ITALIC</code>, and <code>Font.STYLE_UNDERLINED</code> 
     */
    public static final int STYLE_PLAIN = 0x0;
    /**
     * Style values are independent bit flags, so every sum of them from 0 to 7 is a distinct valid
     * style; getFont(int, int, int) accepts exactly that range.
     */
    public static final int STYLE_BOLD = 0x1;
    public static final int STYLE_ITALIC = 0x2;
    public static final int STYLE_UNDERLINED = 0x4;

    /* Font sizes. The values for these constants are 8, 0, and 16 and they can be passed to the <code>Font.getFont()</code> factory method. 
     */
    public static final int SIZE_SMALL = 0x8;
    /**
     * Size and face values use bits above the style flags (sizes 8 and 16, faces 32 and 64), so a
     * style, a size and a face never share a bit.
     */
    public static final int SIZE_MEDIUM = 0x0;
    public static final int SIZE_LARGE = 0x10;

    /**
     * Font faces can be passed to the <code>Font.getFont()</code> factory method.
     */
    public static final int FACE_SYSTEM = 0x0;
    public static final int FACE_MONOSPACE = 0x20;
    public static final int FACE_PROPORTIONAL = 0x40;

    /**
     * <code>Font fontStaticText = Font.getFont (Font.FONT_STATIC_TEXT);</code>
     */
    public static final int FONT_STATIC_TEXT = 0x0;
    /**
     * <code>Font fontInputText = Font.getFont (Font.FONT_INPUT_TEXT);</code>
     */
    public static final int FONT_INPUT_TEXT = 0x1;

    /**
     * Native font sizes used for the small, medium and large MIDP font sizes.
     */
    private static int MIDP_LARGE_FONT_SIZE = -1; // -1 means that the font size hasn't been set yet
    /**
     * A value of -1 means the size has not yet been read from the skin. setMIDPFontSizes fills all
     * three together the first time a font is requested by face, style and size.
     */
    private static int MIDP_MEDIUM_FONT_SIZE = -1;
    private static int MIDP_SMALL_FONT_SIZE = -1;
    /**
     * Small font size used when the skin provides no small font.
     */
    private static final int SMALL_FONT_SIZE_DEFAULT = 12;
    /**
     * The face of this font; always the system face.
     */
    private int face = Font.FACE_SYSTEM;
    private int style;
    private int size;
    NativeFont theR2dFont;

    /**
     * Cache of fonts we've allocated.
     */
    private static final java.util.Vector fontCache = new java.util.Vector();

    /**
     * Returns a Font specified by the <code>fontSpecifier</code> parameter.
     * @param fontSpecifier Font specifier
     * @exception IllegalArgumentException If <code>fontSpecifier</code> is not one of <code>FONT_STATIC_TEXT</code>, <code>FONT_INPUT_TEXT</code>
     */
    static public Font getFont(int fontSpecifier) {
        // Only the two specifiers are accepted; any other value, including negatives, throws.
        if ((fontSpecifier != Font.FONT_STATIC_TEXT) && (fontSpecifier != Font.FONT_INPUT_TEXT))
            throw new IllegalArgumentException("Invalid Font specifier");

        // Each specifier font is built on first request and then the same instance is returned to
        // every caller. The static text font wraps the skin title font and reports SIZE_MEDIUM,
        // while the input text font wraps the menu item font and reports SIZE_LARGE. This is the
        // same mapping setMIDPFontSizes uses.
        if (fontSpecifier == FONT_STATIC_TEXT) {
            // return card title font
            if (MY_STATIC_TEXT_FONT == null)
                MY_STATIC_TEXT_FONT = new Font(SIZE_MEDIUM, Skin.titleFont);

            return MY_STATIC_TEXT_FONT;
        } else {
            // return menu item font ("breadcrumbs")
            if (MY_INPUT_TEXT_FONT == null)
                MY_INPUT_TEXT_FONT = new Font(SIZE_LARGE, Skin.menuItemFont);

            return MY_INPUT_TEXT_FONT;
        }
    }

    /**
     * Returns an instance of  Font  with the specified   face,  style, and size attributes. The parameters must be one of the given constants; if not, an <code>IllegalArgumentException</code> will be thrown.
     * @param face Any of <code>FACE_MONOSPACE</code>, <code>FACE_PROPORTIONAL</code>, or <code>FACE_SYSTEM</code>
     * @param style Any combination of <code>STYLE_BOLD</code>, <code>STYLE_ITALIC</code>, <code>STYLE_UNDERLINED</code>, or <code>STYLE_PLAIN</code>
     * @param size <code>SIZE_SMALL</code>, <code>SIZE_MEDIUM</code>, or <code>SIZE_LARGE</code>
     */
    static public Font getFont(int face, int style, int size) {
        if ((face != Font.FACE_PROPORTIONAL) && (face != Font.FACE_MONOSPACE) && (face != Font.FACE_SYSTEM))
            throw new IllegalArgumentException("Invalid Font Face");

        // This range check admits exactly the combinations of the three style flags. For example,
        // 5 (bold and underlined) passes and 8 fails.
        if (style < Font.STYLE_PLAIN || style > Font.STYLE_BOLD + Font.STYLE_ITALIC + Font.STYLE_UNDERLINED)
            throw new IllegalArgumentException("Invalid Font Style");

        if (size != Font.SIZE_SMALL && size != Font.SIZE_MEDIUM && size != Font.SIZE_LARGE)
            throw new IllegalArgumentException("Invalid Font Size");

        // we ignore  Font.FACE_MONOSPACE and Font.FACE_PROPORTIONAL here.
        int valnum = Font.FACE_SYSTEM;

        // ensure that mappings for small, medium, and large are found.
        setMIDPFontSizes();

        // The cache is static and shared, so lookup and insertion happen under one lock. Without
        // it, two callers asking for the same face, style and size could both miss and each add an
        // entry.
        synchronized (Font.fontCache) {
            for (int i = 0; i < fontCache.size(); ++i) {
                // Entries are held weakly, so a font no caller still references can be collected.
                // Its cleared entry is pruned during this scan.
                java.lang.ref.WeakReference r = (java.lang.ref.WeakReference) fontCache.elementAt(i);

                Font f = (Font) r.get();

                if (f != null) {
                    // Face is always FACE_SYSTEM, so requests that differ only in face share one
                    // cached font.
                    if (f.getFace() == valnum && f.getStyle() == style && f.getSize() == size)
                        return f;
                } else {
                    // Removing an entry shifts the later ones down by one, so the index steps back
                    // to examine the element that moved into slot i.
                    fontCache.remove(r);
                    i--;
                }
            }
            // The face argument is always FACE_SYSTEM here, whatever face was requested.
            Font newFont = new Font(valnum, style, size);
            fontCache.add(new java.lang.ref.WeakReference(newFont));

            return newFont;
        }
    }

    /**
     * Returns the default font of the system.
     */
    public static Font getDefaultFont() {
        // The default font is the same shared instance that getFont(FONT_STATIC_TEXT) returns.
        return getFont(Font.FONT_STATIC_TEXT);
    }

    /**
     * Returns the style (bitmask) of the Font.
     * The returned value is some combination of <code>STYLE_BOLD</code>, <code>STYLE_ITALIC</code>, and <code>STYLE_UNDERLINED</code>.
     */
    public int getStyle() {
        return style;
    }

    /**
     * Returns the size of the Font.
     * The returned value is one of <code>SIZE_SMALL</code>, <code>SIZE_MEDIUM</code>, or <code>SIZE_LARGE</code>.
     */
    public int getSize() {
        return size;
    }

    /**
     * Returns the face.
     * The returned value is one of <code>FACE_SYSTEM</code>, <code>FACE_MONOSPACE</code>, or <code>FACE_PROPORTIONAL</code>. For a <code>Font</code> created using <code>Font.getFont(int)</code>, this method always returns <code>FACE_SYSTEM</code>.
     */
    public int getFace() {
        return face;
    }

    /**
     * Returns whether the style attribute of the font is plain.
     * The returned value is <code>true</code> only if the style attribute has a value of <code>STYLE_PLAIN</code> (since the value of <code>STYLE_PLAIN</code> is zero).
     */
    public boolean isPlain() {
        // This is true only when no flag is set. A font requested as STYLE_UNDERLINED alone is
        // still reported as plain, because the constructor strips the underline bit.
        return (style == Font.STYLE_PLAIN);
    }

    /**
     * Returns whether the style attribute of the font includes <code>STYLE_BOLD</code>. 
     */
    public boolean isBold() {
        return (style & Font.STYLE_BOLD) != 0;
    }

    /**
     * Returns whether the style attribute of the font includes <code>STYLE_ITALIC</code>. 
     */
    public boolean isItalic() {
        return (style & Font.STYLE_ITALIC) != 0;
    }

    /**
     * Returns whether the style attribute of the font includes <code>STYLE_UNDERLINED</code>.
     */
    public boolean isUnderlined() {
        // Fonts from getFont(face, style, size) never carry this bit. Specifier fonts have it only
        // when the native style names include "underlined".
        return (style & Font.STYLE_UNDERLINED) != 0;
    }

    /**
     * Returns the standard height of a line of text in this font.
     */
    public int getHeight() {
        return theR2dFont.getHeight();
    }

    /**
     * Returns the distance above the text baseline for the top of a "tall"
     * character, rounded up from the native 16.16 fixed-point value.
     */
    public int getBaselinePosition() {
        // The native ascent is 16.16 fixed point, and adding 65535 before the shift rounds any
        // fraction up. For example, 0x000A8000 (10.5) gives 11, while 0x000A0000 (exactly 10)
        // stays 10.
        int height = theR2dFont.getAscent() + 65535;
        return height >> 16;
    }

    /**
     * Gets the horizontal advance in pixels of the entire string in this font.
     * This is the distance along the baseline of this Font that specifies where the next characters should be drawn.
     * @param str  is the non-null <code>String</code> to be measured
     * @exception NullPointerException If <code>str</code> is <code>null</code>
     */
    public int stringWidth(String str) {
        // The explicit check makes a null string fail with NullPointerException before the native
        // font is reached.
        if (str == null)
            throw new NullPointerException("String cannot be null");

        return theR2dFont.getTextSize(str).getWidth();
    }

    /**
     * Returns the total advance width for showing the specified substring in this Font.
     * The width is the horizontal distance in pixels, which is the distance along the baseline of this Font that specifies where the next characters should be drawn.
     * @param str the string containing the substring to be measured
     * @param offset the index of the first character of the substring
     * @param len the number of characters in the substring
     * @exception NullPointerException If <code>str</code> is <code>null</code>
     * @exception StringIndexOutOfBoundsException If <code>offset</code> or <code>len</code> are invalid.
     */
    public int substringWidth(String str, int offset, int len) {
        if (str == null)
            throw new NullPointerException("String cannot be null");

        // The test is written as offset > length - len rather than offset + len > length so that
        // large arguments cannot overflow int. Because len is already known to be non-negative,
        // length - len cannot overflow. An empty range with offset equal to the length is accepted
        // and measured as an empty string.
        if ((len < 0) || (offset < 0) || (offset > str.length() - len))
            throw new StringIndexOutOfBoundsException("Invalid offset or length");

        //-- sadly, we have to copy to a temp String for
        //-- the measurement.
        return theR2dFont.getTextSize(str.substring(offset, offset + len)).getWidth();
    }

    /**
     * Returns the horizontal advance in pixels of this character in this font.
     * This is the distance along the baseline of this <code>Font</code> that specifies where the next characters should be drawn.
     * @param ch the character to be measured
     */
    public int charWidth(char ch) {
        // Any failure while measuring, including a thrown Throwable or a null Size, yields this
        // fallback width instead of an exception.
        int rv = Size.EMPTY.getWidth();

        try {
            Size size = theR2dFont.getTextSize(new String(new char[]{ch}));
            if (null != size)
                rv = size.getWidth();
        } catch (Throwable t) {
            // too bad .. just return
        }

        return rv;
    }

    /**
     * Returns the total advance width for showing the specified <code>char</code> array in this <code>Font</code>.
     * The width is the total advance, which is the distance along the baseline of this Font that specifies where the next characters should be drawn.
     * @param ch the character array to be measured
     * @param offset the start offset of the characters in the array
     * @param len the number of characters to be measured
     * @exception NullPointerException If <code>ch</code> is <code>null</code>
     * @exception ArrayIndexOutOfBoundsException If <code>offset</code> and <code>len</code> do not specify a valid range within <code>ch</code>.
     */
    public int charsWidth(char[] ch, int offset, int len) {
        if (ch == null)
            throw new NullPointerException("Character array cannot be null");

        if ((len < 0) || (offset < 0) || (offset > ch.length - len))
            throw new ArrayIndexOutOfBoundsException("Invalid offset or length");

        // The bounds rule is the same as in substringWidth, but violations throw
        // ArrayIndexOutOfBoundsException as documented for arrays.
        return theR2dFont.getTextSize(new String(ch, offset, len)).getWidth();
    }

    /**
     * Font objects may not be created by the MIDlet via <code>new Font()</code>
     * Creates a new Font.
     * @param valsize the size of the font
     * @param font the NativeFont to use as backing store
     */
    private Font(int valsize, NativeFont font) {
        // This constructor is used for the specifier fonts. Face stays FACE_SYSTEM from its
        // initializer, and the style is rebuilt from the native font's style names.
        size = valsize;
        theR2dFont = font;

        // Register this font for cleanup together with the font cache.
        new CleanupReference(this, fontCache);

        // Set the style.
        String[] things = font.getStyleNames();

        for (int i = 0; i < things.length; i++) {
            String thing = things[i];

            // Both "bold" and "uberbold" map to STYLE_BOLD; unrecognised style names are ignored.
            if (thing.equals("bold") || thing.equals("uberbold")) {
                this.style |= Font.STYLE_BOLD;
            } else if (thing.equals("italic")) {
                this.style |= Font.STYLE_ITALIC;
            } else if (thing.equals("underlined")) {
                this.style |= Font.STYLE_UNDERLINED;
            }
        }
    }

    /**
     * Creates a new Font.
     * @param valface the face of the font
     * @param valstyle the style of the font
     * @param valsize the size of the font
     */
    private Font(int valface, int valstyle, int valsize) {
        // getFont has already validated the size, so one of the cases always matches; the medium
        // default only matters for other callers.
        int theSize = Font.MIDP_MEDIUM_FONT_SIZE;

        switch (valsize) {
            case Font.SIZE_MEDIUM:
                theSize = Font.MIDP_MEDIUM_FONT_SIZE;
                break;
            case Font.SIZE_SMALL:
                theSize = Font.MIDP_SMALL_FONT_SIZE;
                break;
            case Font.SIZE_LARGE:
                theSize = Font.MIDP_LARGE_FONT_SIZE;
                break;
        }

        /*
        Only bold and italic are passed on to the native font.
        */
        String theStyle = "";

        // The native style is a comma-terminated list. Bold plus italic gives "bold,italic,", and
        // plain gives no entries.
        if ((valstyle & STYLE_BOLD) != 0) {
            theStyle += "bold,";
        }
        if ((valstyle & STYLE_ITALIC) != 0) {
            theStyle += "italic,";
        }

        /*
        Underline is not supported; it is dropped from the style.
        */
        int realStyle = valstyle & ~STYLE_UNDERLINED;

        // theSize comes from the skin mapping, so setMIDPFontSizes must have run first; otherwise
        // the lookup would receive -1.
        theR2dFont = NativeFont.getFont("Unicode.font", theSize, theStyle);

        // Register this font for cleanup together with the font cache.
        new CleanupReference(this, fontCache);

        this.face = Font.FACE_SYSTEM;
        this.style = realStyle;
        this.size = valsize;
    }

    /**
     * Gets the real displayable font sizes from the skin
     * so that the MIDP font sizes are mapped correctly.
     */
    private static void setMIDPFontSizes() {
        // Sizes are read from the skin once; after all three are set, later calls return here at
        // once.
        if (MIDP_LARGE_FONT_SIZE != -1 && MIDP_MEDIUM_FONT_SIZE != -1 && MIDP_SMALL_FONT_SIZE != -1) {
            // The sizes of all the fonts have been set.
            return;
        }

        // Only the small font is optional and falls back to 12. The title and menu item fonts are
        // dereferenced directly, so the skin must provide them.
        NativeFont small = Skin.findFont("small", null);
        NativeFont medium = Skin.titleFont;
        NativeFont large = Skin.menuItemFont;

        Font.MIDP_SMALL_FONT_SIZE = (small != null ? small.getSize() : SMALL_FONT_SIZE_DEFAULT);
        Font.MIDP_MEDIUM_FONT_SIZE = medium.getSize();
        Font.MIDP_LARGE_FONT_SIZE = large.getSize();
    }

    /**
     * Both fields stay null until getFont(int) first asks for that specifier.
     */
    static private Font MY_STATIC_TEXT_FONT;
    static private Font MY_INPUT_TEXT_FONT;
}
