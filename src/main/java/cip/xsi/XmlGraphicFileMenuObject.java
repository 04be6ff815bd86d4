/*
 * Maps a GraphicFileMenu document onto the displayable base: a required image URL, an optional X
 * and Y position, a window mode and up to 32 touch menu items. Each getter reads its entry back
 * and returns a fixed fallback when the lookup throws IllegalArgumentException.
 */
package cip.xsi;

import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlEnumAttribute;
import elrovio.xml.XmlNodeMapEntry;

/**
 * A GraphicFileMenu object: a PNG image fetched from URL, placed at LocationX/LocationY in a window mode, with up to 32 menu items chosen by touch area or number.
 */
public final class XmlGraphicFileMenuObject extends XmlDisplayableObject
{
    /**
     * Each name keys both a node map entry and its getter; LocationX and LocationY are read as
     * integer elements and WindowMode as an enum attribute.
     */
    private static final String URL = "URL";
    private static final String LOCATION_X = "LocationX";
    private static final String LOCATION_Y = "LocationY";
    private static final String WINDOW_MODE = "WindowMode";
    private static final String MENU_ITEM = "MenuItem";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // URL is required with 1..256 characters; LocationX ranges -1..319 and LocationY -1..233,
        // both defaulting to 0; WindowMode accepts only Normal or Wide and defaults to Normal.
        return XmlNodeMapEntry.concat (super.getXmlNodeMap (),
                                       new XmlNodeMapEntry[]
                                       {
                                           new StringElement (URL, true, 1, 256),
                                           new IntegerParameter (LOCATION_X, false, -1, 319, 0),
                                           new IntegerParameter (LOCATION_Y, false, -1, 233, 0),
                                           new XmlEnumAttribute (WINDOW_MODE, false, VALID_WINDOWMODE_VALUES, ENUM_WINDOWMODE_NORMAL),
                                           new XmlElementFactory (MENU_ITEM, XmlTouchMenuItemElement.class, 0, 32)
                                       });
    }

    public final String getUrl ()
    {
        try
        {
            return getStringElement (URL);
        }
        catch (IllegalArgumentException e)
        {
            // A URL that cannot be read gives "" rather than an exception.
            return "";
        }
    }

    public final int getLocationX ()
    {
        try
        {
            return getIntegerElement (LOCATION_X);
        }
        catch (IllegalArgumentException e)
        {
            // The fallback 0 is the declared default, so a failed lookup gives the same value as
            // an absent LocationX.
            return 0;
        }
    }

    public final int getLocationY ()
    {
        try
        {
            return getIntegerElement (LOCATION_Y);
        }
        catch (IllegalArgumentException e)
        {
            return 0;
        }
    }

    public final String getWindowMode ()
    {
        try
        {
            // Callers get the string form of the EnumValue; on failure it is the string form of
            // Normal, the declared default.
            return getStringEnumAttribute (WINDOW_MODE).toString ();
        }
        catch (IllegalArgumentException e)
        {
            return ENUM_WINDOWMODE_NORMAL.toString ();
        }
    }

    public final XmlTouchMenuItemElement[] getMenuItems ()
    {
        // The typed zero-length array gives toArray the element type that the cast needs.
        return (XmlTouchMenuItemElement[]) getElements (MENU_ITEM).toArray (new XmlTouchMenuItemElement[0]);
    }

    public final int getMenuItemCount ()
    {
        // Counts the same elements getMenuItems copies, without building the array.
        return getElements (MENU_ITEM).size ();
    }

    public XmlGraphicFileMenuObject (final NodePath path)
    {
        super (path);
    }
}
