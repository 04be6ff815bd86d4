/*
 * Declares the fields of the setBackground push document for the XML framework. Its node map adds
 * the string elements image and icon to the base document's map, and the two getters read those
 * elements back by the same names.
 */
package cip.setg;

import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlNodeMapEntry;

/**
 * A setBackground push document: the URL of the new background image (image) and of its thumbnail
 * (icon).
 */
public final class XmlSetBackground extends XmlDocument
{
    private static final String IMAGE = "image";
    private static final String ICON = "icon";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        // The names here must match the ones passed to getStringElement; concatenating keeps the
        // base map's entries.
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(), new XmlNodeMapEntry[]
            {
                new StringElement(IMAGE, true, 1, 256),
                new StringElement(ICON, true, 1, 256)
            });
    }

    public final String getImageFile()
    {
        return getStringElement(IMAGE);
    }

    public final String getIconFile()
    {
        return getStringElement(ICON);
    }

    public XmlSetBackground(NodePath path)
    {
        super(path);
    }
}
