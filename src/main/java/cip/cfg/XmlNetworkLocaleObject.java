/*
 * Maps a network locale's name and version string elements and reads each one back, returning ""
 * when the lookup throws IllegalArgumentException.
 */
package cip.cfg;

import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlNodeMapEntry;

/**
 * Name and version of the network locale.
 */
public final class XmlNetworkLocaleObject extends elrovio.xml.Element
{
    private static final String NAME = "name";
    private static final String VERSION = "version";

    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        // Unlike its sibling classes it extends elrovio.xml.Element rather than XmlDocument, but
        // it builds its map the same way, by appending to the superclass's entries.
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
                new XmlNodeMapEntry[]
                {
                    new StringElement(NAME, false, 0, 50, ""),
                    new StringElement(VERSION, false, 0, 50, "")
                });
    }

    public final String getName()
    {
        try
        {
            return getStringElement(NAME);
        }
        catch(IllegalArgumentException e)
        {
            // This "" equals the default declared for the element.
            return "";
        }
    }

    public final String getVersion()
    {
        try
        {
            return getStringElement(VERSION);
        }
        catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public XmlNetworkLocaleObject(NodePath nodepath)
    {
        super(nodepath);
    }
}
