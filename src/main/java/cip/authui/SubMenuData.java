package cip.authui;

/**
 * The data of a menu entry that opens a sub menu: the node of the sub menu.
 */
public class SubMenuData {
    public final MenuNode node;

    public SubMenuData(MenuNode node) {
        this.node = node;
    }
}
