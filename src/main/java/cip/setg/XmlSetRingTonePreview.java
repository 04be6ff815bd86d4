/*
 * Declares the field of the setRingTonePreview push document. Its node map adds one string
 * element, ringTone, to the base document's map, and getRingTone reads it back by that name.
 */
package cip.setg;

import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlNodeMapEntry;

/**
 * A setRingTonePreview push document: the URL of the ring tone to play once (ringTone).
 */
public final class XmlSetRingTonePreview extends XmlDocument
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
     * Uses the same constant as the map entry, so a renamed element changes both together.
     */
    public final String getRingTone()
    {
        return getStringElement(RINGTONE);
    }

    public XmlSetRingTonePreview(NodePath path)
    {
        super(path);
    }
}
