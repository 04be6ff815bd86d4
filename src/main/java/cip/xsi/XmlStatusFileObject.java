package cip.xsi;

import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlNodeMapEntry;

/**
 * Class that defines a typed object for a StatusFile of the
 * Simple XSI application layer.  It extends XmlDisplayableObject.<br><br>
 *
 * Document Type Definition additions/overrides:<br>
 * - URL               : The application specified to handle keypad and
 *                       status inputs.
 * - Timer             : Duration that the text is displayed
 * - Text              : Text to be displayed
 * - LocationX         : X-position of text window (coordinates in pixels)
 * - LocationY         : Y-position of text window (coordinates in pixels)
 *
 */
public final class XmlStatusFileObject extends XmlDisplayableObject
{
    // These names are reserved for element bindings in StatusFile objects.
    private static final String LOCATION_X = "LocationX";
    private static final String LOCATION_Y = "LocationY";
    private static final String URL = "URL";
    private static final String TEXT = "Text";
    private static final String TIMER = "Timer";

    /**
     * Gets binding map for this element.
     *
     * @return  binding map.
     */
    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // URL is required (1..256 characters). LocationX accepts -1..261 and LocationY -1..49,
        // both defaulting to 0. Text holds up to 32 characters and defaults to "". Timer accepts
        // 0..65535 and defaults to 0.
        return XmlNodeMapEntry.concat (super.getXmlNodeMap (),
                                       new XmlNodeMapEntry[]
                                       {
                                           new StringElement (URL, true, 1, 256),
                                           new IntegerParameter (LOCATION_X, false, -1, 261, 0),
                                           new IntegerParameter (LOCATION_Y, false, -1, 49, 0),
                                           new StringElement (TEXT, false, 0, 32,""),
                                           new IntegerParameter (TIMER, false, 0, 65535, 0)
                                       });
    }

    /**
     * Returns the specified X coordinate for the upper left hand corner of the
     * status text window.
     *
     * @return  X coordinate of status text window
     */
    public final int getLocationX ()
    {
        // Falls back to 0, matching the binding default, when the lookup throws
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
     * status text window.
     *
     * @return  Y coordinate of status text window
     */
    public final int getLocationY ()
    {
        // Falls back to 0, matching the binding default, when the lookup throws
        // IllegalArgumentException.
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
     * Returns the URL specified with this status file object.
     *
     * @return  the URL
     */
    public final String getUrl ()
    {
        // No fallback here: URL is a required binding.
        return getStringElement (URL);
    }

    /**
     * Returns the text displayed with this status file.
     *
     * @return  text string
     */
    public final String getText ()
    {
        // The empty string matches the default given to the Text binding.
        try
        {
            // return the specified text string
            return getStringElement (TEXT);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Returns the timeout period of this status file.
     *
     * @return the timeout period
     */
    public final int getTimer ()
    {
        // 0 is returned when the lookup throws, matching the binding default. Accepted values run
        // from 0 to 65535.
        try
        {
            return getIntegerElement (TIMER);
        }
        catch (IllegalArgumentException e)
        {
            return 0;
        }
    }

    /**
     * Allocates and populates an <code>XmlStatusFileObject</code> instance.
     *
     * @param path  <code>NodePath</code> instance that represents the entity
     *              this element occupies in the path.
     */
    public XmlStatusFileObject (final NodePath path)
    {
        super (path);
    }
}
