package cip.cfg;

import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;

/**
 * The NTP server list of a date and time setting; nothing reads its entries.
 */
public final class XmlNtpsObject extends XmlDocument
{
    public XmlNtpsObject(NodePath nodepath)
    {
        super(nodepath);
    }
}
