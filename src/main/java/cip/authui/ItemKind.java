package cip.authui;

import app.UniqueKey;

/**
 * Kinds of menu items that have an icon of their own (the icon is registered under the kind).
 */
public final class ItemKind extends UniqueKey {
    /** A speed dial entry. */
    public static final ItemKind SPEED_DIAL = new ItemKind("SPEED_DIAL");

    private ItemKind(String name) {
        super(name);
    }
}
