package cip.xsi;

import elrovio.xml.NodePath;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlParseException;

/**
 * Class that defines a typed object for an IconMenu of the
 * Simple XSI application layer.  It extends XmlDisplayableObject.<br><br>
 *
 * Document Type Definition additions/overrides:<br>
 * - MenuItem   : Collection of MenuItems (data structure defined in XmlIconMenuItemElement.java)<br>
 * - IconItem   : Collection of Icons (data structure defined in XmlIconItemElement.java)
 *
 */
@SuppressWarnings ("OverloadedVarargsMethod")
public final class XmlIconMenuObject extends XmlDisplayableObject
{
    // These names are reserved for element bindings in IconMenu objects.
    private static final String MENU_ITEM = "MenuItem";
    private static final String ICON_ITEM = "IconItem";

    /**
     * Gets binding map for this element.
     *
     * @return  binding map.
     */
    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // Up to 32 menu items and up to 10 icon items are accepted. With Index limited to 0..9,
        // ten icons are enough to cover every distinct index.
        return XmlNodeMapEntry.concat (super.getXmlNodeMap (),
                                       new XmlNodeMapEntry[] { new XmlElementFactory (MENU_ITEM,
                                                                                      XmlIconMenuItemElement.class,
                                                                                      0,
                                                                                      32),
                                                               new XmlElementFactory (ICON_ITEM,
                                                                                      XmlIconItemElement.class, 0,
                                                                                      10)
                                                             });
    }

    /**
     * Returns an <code>XmlIconItemElement[]</code> of IconItems specified in
     * this icon menu.
     *
     * @return array of <code>XmlIconItemElement</code> items.
     */
    public final XmlIconItemElement[] getIconItems ()
    {
        // toArray yields Object[]. System.arraycopy checks each element at run time and throws
        // ArrayStoreException if one is not an XmlIconItemElement. No IconItem elements gives an
        // empty array.
        Object[] elements = getElements (ICON_ITEM).toArray ();
        XmlIconItemElement[] iconItems = new XmlIconItemElement[elements.length];

        System.arraycopy (elements, 0, iconItems, 0, elements.length);
        return iconItems;
    }

    /**
     * Returns an <code>XmlIconMenuItemElement[]</code> of MenuItems specified in this
     * object.
     *
     * @return array of <code>XmlIconMenuItemElement</code> objects.
     */
    public final XmlIconMenuItemElement[] getMenuItems ()
    {
        // Same typed copy as getIconItems; no MenuItem elements gives an empty array.
        Object[] elements = getElements (MENU_ITEM).toArray ();
        XmlIconMenuItemElement[] menuItems = new XmlIconMenuItemElement[elements.length];

        System.arraycopy (elements, 0, menuItems, 0, elements.length);
        return menuItems;
    }

    /**
     * Performs extra parsing for attributes and elements in this object.  <p>
     * Parsing Detailed Requirements:
     * <ul>
     * <li> All IconIndex values assigned to MenuItems must have
     *      a corresponding IconItem.Index value, or
     *      <br>MUST be equal to XmlIconMenuItemElement.NO_ICON_INDEX
     * </ul> <p>
     *
     * @throws XmlParseException if there is invalid inter-element specification.
     */
    @Override
    protected final void onParseComplete () throws XmlParseException
    {
        // get objects to process
        XmlIconMenuItemElement[] menuItems = getMenuItems ();
        // Both lists are read once parsing is complete, so each IconIndex is checked against the
        // full set of icons, whatever order they appeared in.
        XmlIconItemElement[] iconItems = getIconItems ();

        // iterate through all menus
        for (int i = 0; i < menuItems.length; i++)
        {
            // Duplicate Index values among icon items are not rejected here; matching any one of
            // them is enough.
            boolean isEqual = false;
            // Example: IconIndex 3 passes when some IconItem has Index 3 and throws otherwise.
            // With no IconItems at all, any menu item carrying an IconIndex fails.
            int index = menuItems[i].getIconIndex ();

            // skip menu items without an icon index value
            if (index == XmlIconMenuItemElement.NO_ICON_INDEX)
            {
                // -1 is what getIconIndex returns when IconIndex is absent, so items without an
                // icon need no matching IconItem.
                continue;
            }

            // check if the icon item index value matches to one of the
            // menu item index values
            for (int j = 0; j < iconItems.length; j++)
            {
                // if it matches...
                if (index == iconItems[j].getIndex ())
                {
                    // set boolean
                    isEqual = true;
                }
            }

            // if the menu item index value is not equal to any of the icon
            // item index value...
            if (!isEqual)
            {
                // throw an exception
                throw new XmlParseException (
                    "Invalid IconIndex value '" + menuItems[i].getIconIndex () + "' in MenuItem");
            }
        }
    }

    /**
     * Allocates and populates an <code>XmlIconMenuObject</code> instance.
     *
     * @param path  <code>NodePath</code> instance that represents the entity
     *              this element occupies in the path.
     */
    public XmlIconMenuObject (final NodePath path)
    {
        super (path);
    }
}
