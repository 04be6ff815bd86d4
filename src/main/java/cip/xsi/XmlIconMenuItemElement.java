package cip.xsi;

import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.XmlNodeMapEntry;

/**
 * Holds information about a MenuItem contained within an XsiIconMenuObject<br><br>
 *
 *
 * Document Type Definition additions:<br>
 * - IconIndex : The Index to the Icon displayed when this MenuItem
 *               is selected.
 *
 */
public final class XmlIconMenuItemElement extends XmlMenuItemElement
{
    // Identifies that this menu item has no icon to display
    protected static final int NO_ICON_INDEX = -1;

    // Name of element bindings
    private static final String ICON_INDEX = "IconIndex";

    /**
     * Gets binding map for this element.
     *
     * @return  binding map.
     */
    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // IconIndex is appended to the Name and URL bindings inherited from XmlMenuItemElement.
        // Its 0..9 range matches the Index range of XmlIconItemElement.
        return XmlNodeMapEntry.concat (super.getXmlNodeMap (),
                                       new XmlNodeMapEntry[] { new IntegerParameter (ICON_INDEX, false, 0, 9) });
    }

    /**
     * Returns the value assigned to this menu item's icon index.
     * Returns the reserved constant, NO_ICON_INDEX, if no index
     * is assigned to this icon menu item.
     *
     * @return this icon menu item's icon index, or NO_ICON_INDEX
     */
    public final int getIconIndex ()
    {
        // A missing IconIndex surfaces as IllegalArgumentException. NO_ICON_INDEX is -1, which
        // lies outside the bound 0..9 range, so it cannot be mistaken for a real index.
        try
        {
            return getIntegerElement (ICON_INDEX);
        }
        catch (IllegalArgumentException e)
        {
            return NO_ICON_INDEX;
        }
    }

    /**
     * Allocates and populates an <code>XmlIconMenuItemElement</code> instance.
     *
     * @param path  <code>NodePath</code> instance that represents the entity
     *              this element occupies in the path.
     */
    public XmlIconMenuItemElement (final NodePath path)
    {
        super (path);
    }
}
