/*
 * Declares one directory entry for the XML layer through its node map and reads its two optional
 * string children back, returning "" when a lookup throws.
 */
package cip.xsi;

import elrovio.xml.Element;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlNodeMapEntry;

/**
 * One entry of a Directory object: a name and a telephone number.
 */
public final class XmlDirectoryItemElement extends Element
{
    /**
     * Each name is both a key of the node map and the lookup key of its getter, so the two uses
     * must match.
     */
    private static final String NAME = "Name";
    private static final String TELEPHONE = "Telephone";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // Both children are optional: Name takes 0..64 characters and Telephone 0..255, and each
        // defaults to the empty string.
        return new XmlNodeMapEntry[]
                                       {
                                           new StringElement (NAME, false, 0, 64, ""),
                                           new StringElement (TELEPHONE, false, 0, 255, "")
                                       };
    }

    public final String getName ()
    {
        try
        {
            // An IllegalArgumentException from the lookup is turned into "", so callers get an
            // empty name instead of that exception.
            return getStringElement (NAME);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getTelephone ()
    {
        try
        {
            return getStringElement (TELEPHONE);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    public XmlDirectoryItemElement (final NodePath path)
    {
        super (path);
    }
}
