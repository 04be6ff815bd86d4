package cip.display;

/**
 * Limits of text fields.
 */
public final class Limits {
    /** No limit on the length of a text. */
    public static final int NONE = Integer.MAX_VALUE;

    private Limits() {
    }
}
