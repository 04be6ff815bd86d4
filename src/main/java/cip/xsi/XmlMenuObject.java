package cip.xsi;

import elrovio.xml.NodePath;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;

/**
 * Class that defines a typed object for a Menu of the
 * Simple XSI application layer.  It extends XmlDisplayableObject.<br><br>
 *
 * Document Type Definition additions/overrides:<br>
 * - MenuItem      : Collection of MenuItems (data structure defined in XmlMenuItemElement.java)
 *
 */
@SuppressWarnings ("OverloadedVarargsMethod")
public final class XmlMenuObject extends XmlDisplayableObject
{
    // These names are reserved for element bindings in XsiMenu objects.
    private static final String MENU_ITEM = "MenuItem";

    /**
     * Gets binding map for this element.
     *
     * @return  binding map.
     */
    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // Up to 100 plain menu items are accepted, against 32 in XmlIconMenuObject. The items are
        // XmlMenuItemElement, so no IconIndex is bound and there is no cross-check against icons.
        return XmlNodeMapEntry.concat (super.getXmlNodeMap (),
                                       new XmlNodeMapEntry[] { new XmlElementFactory (MENU_ITEM,
                                                                                      XmlMenuItemElement.class,
                                                                                      0,
                                                                                      100) });
    }

    /**
     * Returns an <code>XmlMenuItemElement[]</code> of MenuItems specified in this
     * object.
     *
     * @return array of <code>XmlMenuItemElement</code> objects.
     */
    public final XmlMenuItemElement[] getMenuItems ()
    {
        // toArray yields Object[]. System.arraycopy checks each element at run time and throws
        // ArrayStoreException on a type mismatch; no MenuItem elements gives an empty array.
        Object[] elements = getElements (MENU_ITEM).toArray ();
        XmlMenuItemElement[] menuItems = new XmlMenuItemElement[elements.length];

        System.arraycopy (elements, 0, menuItems, 0, elements.length);
        return menuItems;
    }

    /**
     * Allocates and populates an <code>XmlMenuObject</code> instance.
     *
     * @param path  <code>NodePath</code> instance that represents the entity
     *              this element occupies in the path.
     */
    public XmlMenuObject (final NodePath path)
    {
        super (path);
    }
}
