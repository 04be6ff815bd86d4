/*
 * Describes an XML document whose node map adds one capf child to the inherited entries. A getter
 * casts that stored element to XmlCapInfoObject.
 */
package cip.cfg;

import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;

/**
 * The CAPF list object which contains
 * CAP info.
 */
public final class XmlCapfListObject extends XmlDocument
{
    /*
     *  Tag names.
     */
    private final static String CAPF = "capf";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        return XmlNodeMapEntry.concat(
            super.getXmlNodeMap(),
            new XmlNodeMapEntry[]{
                new XmlElementFactory(
                    CAPF, XmlCapInfoObject.class, 0, 1),
            });
    }

    public final XmlCapInfoObject getCapf()
    {
        // The cast holds only because the node map registers the capf tag with
        // XmlCapInfoObject.class, so change both together.
        return (XmlCapInfoObject)getElement(CAPF);
    }

    public XmlCapfListObject(NodePath parent)
    {
        super(parent);
    }
}
