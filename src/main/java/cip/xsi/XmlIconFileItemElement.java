/*
 * Maps one icon entry of an IconFileMenu onto a node map with a required Index and a required URL,
 * and reads both back with fallbacks when a lookup throws.
 */
package cip.xsi;

import elrovio.xml.Element;
import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlNodeMapEntry;

/**
 * An icon of an IconFileMenu object: its index and the URL of its PNG file.
 */
public final class XmlIconFileItemElement extends Element
{
    private static final String INDEX = "Index";
    private static final String URL = "URL";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // Index must lie in 0..9, ten values, as many as the IconItem entries
        // XmlIconFileMenuObject accepts; URL needs 1..256 characters.
        return new XmlNodeMapEntry[]
                                       {
                                           new IntegerParameter (INDEX, true, 0, 9),
                                           new StringElement (URL, true, 1, 256)
                                       };
    }

    public final int getIndex ()
    {
        try
        {
            return getIntegerElement (INDEX);
        }
        catch (IllegalArgumentException e)
        {
            // -1 lies outside 0..9, so a failed read cannot be mistaken for a real index.
            return -1;
        }
    }

    public final String getUrl ()
    {
        try
        {
            return getStringElement (URL);
        }
        catch (IllegalArgumentException e)
        {
            // An unreadable URL gives "" instead of the exception.
            return "";
        }
    }

    public XmlIconFileItemElement (final NodePath path)
    {
        super (path);
    }
}
