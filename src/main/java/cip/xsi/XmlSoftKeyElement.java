package cip.xsi;

import elrovio.xml.Element;
import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlNodeMapEntry;

/**
 * Holds information about a SoftKeyItem contained within an XsiObject<br><br>
 *
 *
 * Document Type Definition contents:<br>
 * - Name      : The label to associate with this soft-key.
 * - URL       : The URL to associate with this soft-key.
 * - Position  : The position element controls which soft-key this
 *               request will be applied to. If the content of the position
 *               element does not match a visible soft-key, then the request
 *               must be ignored.
 */
public final class XmlSoftKeyElement extends Element
{
    // Names of element bindings.
    private static final String NAME = "Name";
    private static final String URL = "URL";
    private static final String URL_DOWN  = "URLDown";
    private static final String POSITION  = "Position";

    /**
     * Gets binding map for this element.
     *
     * @return  binding map
     */
    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // Position is the only required binding and is limited to 1..16. Name (up to 32
        // characters), URL and URLDown (up to 256) are optional and default to "".
        return new XmlNodeMapEntry[] { new StringElement (NAME, false, 0, 32, ""),
                                       new StringElement (URL, false, 0, 256, ""),
                                       new IntegerParameter (POSITION, true, 1, 16),
                                       new StringElement (URL_DOWN, false, 0, 256, "")
                                     };
    }

    /**
     * Returns the name assigned to this soft-key item.
     * Returns an empty string if no name is assigned to this soft-key item.
     *
     * @return this soft-key item's name
     */
    public final String getName ()
    {
        try
        {
            // The empty string replaces a lookup that throws IllegalArgumentException; the URL and
            // URLDown getters follow the same rule.
            return getStringElement (NAME);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Returns the url assigned to this soft-key item.
     * Returns an empty string if no url is assigned to this soft-key item.
     *
     * @return this soft-key item's url
     */
    public final String getUrl ()
    {
        try
        {
            return getStringElement (URL);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Returns the URLDown assigned to this soft-key item.
     * Returns an empty string if no URLDown is assigned to this soft-key item.
     *
     * @return this soft-key item's URLDown
     */
    public final String getUrlDown ()
    {
        try
        {
            return getStringElement (URL_DOWN);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Returns the position assigned to this soft-key item.
     *
     * @return this soft-key item's position
     */
    public final int getPosition ()
    {
        // No fallback, because Position is required. An IllegalArgumentException from the lookup
        // reaches the caller.
        return getIntegerElement (POSITION);
    }

    /**
     * Allocates and populates an <code>XmlSoftKeyElement</code> instance.
     *
     * @param path  <code>NodePath</code> instance that represents the entity
     *              this element occupies in the path.
     */
    public XmlSoftKeyElement (final NodePath path)
    {
        super (path);
    }
}
