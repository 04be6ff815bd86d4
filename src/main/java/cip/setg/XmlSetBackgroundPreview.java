/*
 * Declares the field of the setBackgroundPreview push document. Its node map adds one string
 * element, image, to the base map, and getImageFile reads it back by that name.
 */
package cip.setg;

import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlNodeMapEntry;

/**
 * A setBackgroundPreview push document: the URL of the image to preview as background (image).
 */
public final class XmlSetBackgroundPreview extends XmlDocument
{
    private static final String IMAGE = "image";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        // Concatenating keeps the base document's entries; the name must match the one used by
        // getImageFile.
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(), new XmlNodeMapEntry[]
            {
                new StringElement(IMAGE, true, 1, 256)
            });
    }

    public final String getImageFile()
    {
        return getStringElement(IMAGE);
    }

    public XmlSetBackgroundPreview(NodePath path)
    {
        super(path);
    }
}
