/*
 * Declares the field of the setRingTone push document. Its node map adds one string element,
 * ringTone, to the base map, and getRingTone reads it back.
 */
package cip.setg;

import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlNodeMapEntry;

/**
 * A setRingTone push document: the URL of the new ring tone (ringTone).
 */
public final class XmlSetRingTone extends XmlDocument
{
    private static final String RINGTONE = "ringTone";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(), new XmlNodeMapEntry[]
            {
                new StringElement(RINGTONE, true, 1, 256)
            });
    }

    /**
     * Reads the element by the same constant the map declares, so the two cannot drift apart.
     */
    public final String getRingTone()
    {
        return getStringElement(RINGTONE);
    }

    public XmlSetRingTone(NodePath path)
    {
        super(path);
    }
}
