package cip.authui;

/**
 * The styles of menu item rows; a style makes the icon id of the rows drawn in it.
 */
public final class MenuItemStyles {
    /** Plain rows, without an icon of their own. */
    public static final MenuItemStyles DEFAULT = new MenuItemStyles(0);

    private final int icon;

    private MenuItemStyles(int icon) {
        this.icon = icon;
    }

    /** The icon id of a row of this style. */
    public int create() {
        return icon;
    }
}
