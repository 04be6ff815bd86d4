package cip.setg;

import cip.authui.MenuNode;
import cip.authui.SubMenuData;

/**
 * The data of a settings entry that opens a menu or a page of settings: the node shown (as for
 * any sub menu) and its options ({@link #PAGE} for a page whose settings are applied together).
 */
final class MenuData extends SubMenuData
{
    /** The entries of the node are settings, staged while the page is open and applied together. */
    static final int PAGE = 1;

    final int options;

    MenuData(MenuNode node, int options)
    {
        super(node);
        this.options = options;
    }
}
