package cip.midp.ui;

/**
 * Groups of key codes.
 */
public final class KeyTable {
    /**
     * Rows differ in length, so callers must check each row's size.
     */
    static final int[][] KEY_GROUPS = {{4, 8},
        {6},
        {3, 7, 2},
        {1},
        {5}};

    private KeyTable() {}
}
