package cip.xsi;

import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.XmlEnumAttribute;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.StringElement;

/**
 * Class that defines a typed object for an ImageFile of the
 * Simple XSI application layer.  It extends XmlDisplayableObject.
 *
 */
public final class XmlImageFileObject extends XmlDisplayableObject
{
    // These names are reserved for element bindings in ImageFile objects.
    private static final String LOCATION_X = "LocationX";
    private static final String LOCATION_Y = "LocationY";
    private static final String WINDOW_MODE = "WindowMode";
    private static final String URL = "URL";

    /**
     * Gets binding map for this element.
     *
     * @return  binding map.
     */
    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // URL is required with at least one character. LocationX accepts -1..319 and LocationY
        // -1..167, each given 0 as its default. WindowMode is optional and defaults to the normal
        // mode.
        return XmlNodeMapEntry.concat (super.getXmlNodeMap (),
                                       new XmlNodeMapEntry[]
                                       {
                                           new StringElement (URL, true, 1, 256),
                                           new IntegerParameter (LOCATION_X, false, -1, 319, 0),
                                           new IntegerParameter (LOCATION_Y, false, -1, 167, 0),
                                           new XmlEnumAttribute (WINDOW_MODE, false, VALID_WINDOWMODE_VALUES, ENUM_WINDOWMODE_NORMAL)
                                       });
    }

    /**
     * Returns the specified X coordinate for the upper left hand corner of the
     * picture element.
     *
     * @return  X coordinate of object
     */
    public final int getLocationX ()
    {
        // Falls back to 0, the same default given to the binding, when the lookup throws
        // IllegalArgumentException.
        try
        {
            // return the specified X location
            return getIntegerElement (LOCATION_X);
        }
        catch (IllegalArgumentException e)
        {
            return 0;
        }
    }

    /**
     * Returns the specified Y coordinate for the upper left hand corner of the
     * picture element.
     *
     * @return  Y coordinate of object
     */
    public final int getLocationY ()
    {
        try
        {
            // return the specified Y location
            return getIntegerElement (LOCATION_Y);
        }
        catch (IllegalArgumentException e)
        {
            return 0;
        }
    }

    /**
     * Returns the specified window mode of the picture element.
     *
     * @return window mode string
     */
    public final String getWindowMode ()
    {
        // If the WindowMode lookup throws, the literal "Normal" is returned instead of the enum's
        // text.
        try
        {
            // return the specified window mode
            return getStringEnumAttribute (WINDOW_MODE).toString ();
        }
        catch (IllegalArgumentException e)
        {
            return "Normal";
        }
    }

    /**
     * Returns the image file URL specified with the file object.
     *
     * @return  the image file URL
     */
    public final String getUrl ()
    {
        // No fallback here: URL is a required binding.
        return getStringElement (URL);
    }

    /**
     * Allocates and populates an <code>XmlImageFileObject</code> instance.
     *
     * @param path  <code>NodePath</code> instance that represents the entity
     *              this element occupies in the path.
     */
    public XmlImageFileObject (final NodePath path)
    {
        super (path);
    }
}
