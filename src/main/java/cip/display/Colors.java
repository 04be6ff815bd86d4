package cip.display;

/**
 * Colours the renderer uses itself.
 */
public final class Colors {
    /** Pixels of this colour in images are drawn transparent. */
    public static final Color colorKey = new Color(0xff, 0xff, 0x00, 0xff);

    private Colors() {
    }
}
