/*
 * Maps a GraphicMenu document onto the displayable base: a required bitmap size and depth,
 * optional raw Data bytes, a window mode, an optional position and up to 12 menu items chosen by
 * number. Most getters turn an IllegalArgumentException from their lookup into a fixed fallback,
 * while getData passes exceptions on.
 */
package cip.xsi;

import elrovio.xml.ByteArrayParameter;
import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlEnumAttribute;
import elrovio.xml.XmlNodeMapEntry;

/**
 * A GraphicMenu object: a bitmap (Width, Height, Depth, Data) placed at LocationX/LocationY in a window mode, with menu items chosen by number.
 */
public final class XmlGraphicMenuObject extends XmlDisplayableObject
{
    private static final String LOCATION_X = "LocationX";
    private static final String LOCATION_Y = "LocationY";
    private static final String WIDTH = "Width";
    private static final String HEIGHT = "Height";
    private static final String DEPTH = "Depth";
    private static final String DATA = "Data";
    private static final String WINDOW_MODE = "WindowMode";
    private static final String MENU_ITEM = "MenuItem";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // Width 1..320, Height 1..234 and Depth 1..2 are required and have no default; Data holds
        // 0..20000 bytes with a null default; the position ranges and defaults are those of
        // XmlGraphicFileMenuObject, and the factory accepts at most 12 menu items.
        return XmlNodeMapEntry.concat (super.getXmlNodeMap (),
                                       new XmlNodeMapEntry[]
                                       {
                                           new IntegerParameter (WIDTH, true, 1, 320),
                                           new IntegerParameter (HEIGHT, true, 1, 234),
                                           new IntegerParameter (DEPTH, true, 1, 2),
                                           new ByteArrayParameter (DATA, false, 0, 20000, null, true),
                                           new XmlEnumAttribute (WINDOW_MODE, false, VALID_WINDOWMODE_VALUES, ENUM_WINDOWMODE_NORMAL),
                                           new IntegerParameter (LOCATION_X, false, -1, 319, 0),
                                           new IntegerParameter (LOCATION_Y, false, -1, 233, 0),
                                           new XmlElementFactory (MENU_ITEM, XmlMenuItemElement.class, 0, 12)
                                       });
    }

    public final int getLocationX ()
    {
        try
        {
            return getIntegerElement (LOCATION_X);
        }
        catch (IllegalArgumentException e)
        {
            // A failed position lookup gives 0, the declared default.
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

    public final int getWidth ()
    {
        try
        {
            return getIntegerElement (WIDTH);
        }
        catch (IllegalArgumentException e)
        {
            // 0 lies below the required range 1..320, so this fallback cannot be confused with any
            // width the map accepts.
            return 0;
        }
    }

    public final int getHeight ()
    {
        try
        {
            return getIntegerElement (HEIGHT);
        }
        catch (IllegalArgumentException e)
        {
            // As with the width, 0 is outside the declared range 1..234.
            return 0;
        }
    }

    public final int getDepth ()
    {
        try
        {
            return getIntegerElement (DEPTH);
        }
        catch (IllegalArgumentException e)
        {
            // 0 is outside the declared range 1..2, so it stands apart from any accepted depth.
            return 0;
        }
    }

    public final byte[] getData ()
    {
        // This getter has no catch, so any exception from getByteArrayElement reaches the caller,
        // unlike the other getters.
        return getByteArrayElement (DATA);
    }

    public final String getWindowMode ()
    {
        try
        {
            // Callers get the EnumValue's string form, or that of Normal when the lookup fails.
            return getStringEnumAttribute (WINDOW_MODE).toString ();
        }
        catch (IllegalArgumentException e)
        {
            return ENUM_WINDOWMODE_NORMAL.toString ();
        }
    }

    public final XmlMenuItemElement[] getMenuItems ()
    {
        // The typed zero-length array gives toArray the element type that the cast needs.
        return (XmlMenuItemElement[]) getElements (MENU_ITEM).toArray (new XmlMenuItemElement[0]);
    }

    public XmlGraphicMenuObject (final NodePath path)
    {
        super (path);
    }
}
