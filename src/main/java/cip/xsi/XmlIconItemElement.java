package cip.xsi;

import elrovio.xml.ByteArrayParameter;
import elrovio.xml.Element;
import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.XmlNodeMapEntry;

/**
 * Holds information about an IconItem contained within an XsiStructuredObject<br><br>
 *
 *
 * Document Type Definition contents:<br>
 * - Index             : The Index used to reference this Icon in
 *                       XsiMenu or XsiIconMenu objects
 * - Width             : The Icon's width in bitmap format.
 * - Height            : The Icon's height in bitmap format.
 * - Depth             : The Icon's depth in bitmap format.
 * - Data              : The Icon's data in bitmap format.
 */
@SuppressWarnings ("OverloadedVarargsMethod")
public final class XmlIconItemElement extends Element
{
    // Size of the zero-filled array getData returns when Data is absent. It is also the upper
    // bound passed to the Data binding, so the two stay in step.
    private static final int MAX_DATA_SIZE = 40;

    // Names of element bindings.
    private static final String INDEX = "Index";
    private static final String HEIGHT = "Height";
    private static final String WIDTH = "Width";
    private static final String DEPTH = "Depth";
    private static final String DATA = "Data";

    /**
     * Gets binding map for this element.
     *
     * @return  binding map.
     */
    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // Index is limited to 0..9, the same range XmlIconMenuItemElement accepts for IconIndex,
        // so every valid IconIndex can name some icon. Data is the only binding passed false,
        // which matches the fallback in getData for a missing value.
        return new XmlNodeMapEntry[] { new IntegerParameter (INDEX, true, 0, 9),
                                       new IntegerParameter (HEIGHT, true, 1, 10),
                                       new IntegerParameter (WIDTH, true, 1, 16),
                                       new ByteArrayParameter (DATA, false, 0, MAX_DATA_SIZE, null, true),
                                       new IntegerParameter (DEPTH, true, 1, 2) };
    }

    /**
     * Returns the value assigned to this icon's index.
     *
     * @return this icon's index
     */
    public final int getIndex ()
    {
        return getIntegerElement (INDEX);
    }

    /**
     * Returns the width assigned to this icon.
     *
     * @return this icon's width
     */
    public final int getWidth ()
    {
        return getIntegerElement (WIDTH);
    }

    /**
     * Returns the height assigned to this icon.
     *
     * @return this icon's height
     */
    public final int getHeight ()
    {
        return getIntegerElement (HEIGHT);
    }

    /**
     * Returns the depth value of this icon.
     *
     * @return this icon's depth
     */
    public final int getDepth ()
    {
        return getIntegerElement (DEPTH);
    }

    /**
     * Returns the data value of this icon.  If the element was defined
     * without a value, a zero-filled byte array of the maximum data
     * size is returned.
     *
     * @return this icon's binary data
     */
    public final byte[] getData ()
    {
        // A missing Data value surfaces here as IllegalArgumentException. Each such call then
        // returns a new 40-byte zero array, not a shared one.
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
     * Allocates and populates an <code>XmlIconItemElement</code> instance.
     *
     * @param path  <code>NodePath</code> instance that represents the entity
     *              this element occupies in the path.
     */
    public XmlIconItemElement (final NodePath path)
    {
        super (path);
    }
}
