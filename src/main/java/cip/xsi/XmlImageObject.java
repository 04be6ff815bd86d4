package cip.xsi;

import elrovio.xml.GraphicItem;
import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.XmlEnumAttribute;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlParseException;
import elrovio.xml.ByteArrayParameter;
import cip.logger.LogLevel;

/**
 * Class that defines a typed object for an Image of the
 * Simple XSI application layer.  It extends XmlDisplayableObject.<br><br>
 *
 * Document Type Definition additions/overrides:<br>
 * - Width             : The bitmap's width in bitmap format.
 * - Height            : The bitmap's height in bitmap format.
 * - Depth             : The bitmap's depth in bitmap format.
 * - Data              : The Bitmap's data in bitmap format.
 *
 */
@SuppressWarnings ("OverloadedVarargsMethod")
public final class XmlImageObject extends XmlDisplayableObject
{
    // Size of bitmap data buffer.
    private static final int MAX_DATA_SIZE = 2200;

    // Default x coordinate.
    private static final int DEFAULT_LOCATION_X = 0;

    // Default y coordinate.
    private static final int DEFAULT_LOCATION_Y = 0;

    // Names of element bindings.
    private static final String LOCATION_X = "LocationX";
    private static final String LOCATION_Y = "LocationY";
    private static final String WINDOW_MODE = "WindowMode";
    private static final String WIDTH = "Width";
    private static final String HEIGHT = "Height";
    private static final String DEPTH = "Depth";
    private static final String DATA = "Data";

    // Cached graphic item.
    private GraphicItem graphicItem;

    /**
     * Gets binding map for this element.
     *
     * @return  binding map.
     */
    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // Width 1..133 and Height 1..65 bound the bitmap; LocationX -1..132 and LocationY -1..64
        // stop one short of those maxima. The DEFAULT_LOCATION constants are passed here and also
        // returned by the getters' fallbacks, so one edit keeps both in step.
        return XmlNodeMapEntry.concat (super.getXmlNodeMap (),
                                       new XmlNodeMapEntry[]
                                       {
                                           new IntegerParameter (WIDTH, true, 1, 133),
                                           new IntegerParameter (HEIGHT, true, 1, 65),
                                           new IntegerParameter (DEPTH, true, 1, 2),
                                           new ByteArrayParameter (DATA, false, 0, MAX_DATA_SIZE, null, true),
                                           new XmlEnumAttribute (WINDOW_MODE, false, VALID_WINDOWMODE_VALUES, ENUM_WINDOWMODE_NORMAL),
                                           new IntegerParameter (LOCATION_X, false, -1, 132, DEFAULT_LOCATION_X),
                                           new IntegerParameter (LOCATION_Y, false, -1, 64, DEFAULT_LOCATION_Y)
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
        // Falls back to DEFAULT_LOCATION_X, the value also given to the binding, when the lookup
        // throws IllegalArgumentException.
        try
        {
            // return the specified X location
            return getIntegerElement (LOCATION_X);
        }
        catch (IllegalArgumentException e)
        {
            return DEFAULT_LOCATION_X;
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
        // Falls back to DEFAULT_LOCATION_Y, the value also given to the binding, when the lookup
        // throws IllegalArgumentException.
        try
        {
            // return the specified Y location
            return getIntegerElement (LOCATION_Y);
        }
        catch (IllegalArgumentException e)
        {
            return DEFAULT_LOCATION_Y;
        }
    }

    /**
     * Returns the width in pixels assigned to this image.
     *
     * @return image width
     */
    public final int getWidth ()
    {
        return getIntegerElement (WIDTH);
    }

    /**
     * Returns the height in pixels assigned to this image.
     *
     * @return image height
     */
    public final int getHeight ()
    {
        return getIntegerElement (HEIGHT);
    }

    /**
     * Returns the depth value assigned to this image.
     *
     * @return  the depth value
     */
    public final int getDepth ()
    {
        return getIntegerElement (DEPTH);
    }

    /**
     * Returns the image data.  If no image data was defined,
     * a zero-filled byte array of the maximum data size is returned.
     *
     * @return the image data, or zero-filled byte array
     */
    public final byte[] getData ()
    {
        // When Data is missing, a new 2200-byte zero array is returned, so getGraphicItem still
        // receives a full-size buffer.
        try
        {
            // return the specified data
            return getByteArrayElement (DATA);
        }
        catch (IllegalArgumentException e)
        {
            // return a zero-filled array
            return new byte[MAX_DATA_SIZE];
        }
    }

    /**
     * Returns the data for the image title.
     *
     * @return  image title data
     */
    public final byte[] getTitleData ()
    {
        return getByteArrayElement (getTitle ());
    }

    /**
     * Returns the data for the image prompt.
     *
     * @return  image prompt data
     */
    public final byte[] getPromptData ()
    {
        return getByteArrayElement (getPrompt ());
    }

    /**
     * Returns the graphic item associated with this image.  If
     * creation of the graphic item fails, this method returns
     * null.  This method should not be invoked prior to parse
     * completion.
     *
     * @return  image graphics item, or null
     */
    public GraphicItem getGraphicItem ()
    {
        // The item is built once and cached. If construction fails, the field stays null, so every
        // later call retries and logs again.
        if (graphicItem == null)
        {
            try
            {
                // Only XmlParseException is caught. An IllegalArgumentException from the width,
                // height or depth getters, such as one thrown before parsing has set them, reaches
                // the caller.
                graphicItem = new GraphicItem (getWidth (),
                                               getHeight (),
                                               getDepth (),
                                               getData ());
            }
            catch (XmlParseException e)
            {
                // The guard skips the logging call entirely unless DEBUG is enabled.
                if (XsiLogger.isLoggable (LogLevel.DEBUG))
                {
                    XsiLogger.logger.d (getClass ().getName (),
                                        "?",
                                        "Error creating XmlGraphicItem");
                }
            }
        }
        return graphicItem;
    }

    /**
     * Retrieves the specified window mode of the XML element.
     *
     * @return  window mode string
     */
    public final String getWindowMode ()
    {
        // Same "Normal" fallback as XmlImageFileObject when the WindowMode lookup throws.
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
     * Allocates and populates an <code>XmlImageObject</code> instance.
     *
     * @param path  <code>NodePath</code> instance that represents the entity
     *              this element occupies in the path.
     */
    public XmlImageObject (final NodePath path)
    {
        super (path);
    }
}
