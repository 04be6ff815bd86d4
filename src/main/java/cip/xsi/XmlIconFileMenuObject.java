/*
 * Adds up to 32 MenuItem children and up to 10 IconItem children to the displayable object's node
 * map, and returns each group as a typed array.
 */
package cip.xsi;

import elrovio.xml.NodePath;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;

/**
 * An IconFileMenu object: menu items (MenuItem, with an IconIndex) and the PNG icons they name (IconItem).
 */
public final class XmlIconFileMenuObject extends XmlDisplayableObject
{
    private static final String MENU_ITEM = "MenuItem";
    private static final String ICON_ITEM = "IconItem";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // The link from a menu item's IconIndex to an icon's Index is left to whoever reads these
        // arrays; nothing here checks that the two match.
        return XmlNodeMapEntry.concat (super.getXmlNodeMap (),
                                       new XmlNodeMapEntry[]
                                       {
                                           new XmlElementFactory (MENU_ITEM, XmlIconMenuItemElement.class, 0, 32),
                                           new XmlElementFactory (ICON_ITEM, XmlIconFileItemElement.class, 0, 10)
                                       });
    }

    public final XmlIconMenuItemElement[] getMenuItems ()
    {
        // The typed zero-length arrays here and in getIconItems give toArray the element type that
        // each cast needs.
        return (XmlIconMenuItemElement[]) getElements (MENU_ITEM).toArray (new XmlIconMenuItemElement[0]);
    }

    public final XmlIconFileItemElement[] getIconItems ()
    {
        return (XmlIconFileItemElement[]) getElements (ICON_ITEM).toArray (new XmlIconFileItemElement[0]);
    }

    public XmlIconFileMenuObject (final NodePath path)
    {
        super (path);
    }
}
