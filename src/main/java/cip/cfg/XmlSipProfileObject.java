package cip.cfg;

import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;

/**
 * The SIP profile of a configuration file; this SCCP phone reads nothing from it.
 */
public final class XmlSipProfileObject extends XmlDocument
{
    public XmlSipProfileObject(NodePath nodepath)
    {
        super(nodepath);
    }
}
