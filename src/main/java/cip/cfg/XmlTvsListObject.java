/*
 * Wraps an XML document whose one declared child is a members element, built as an
 * XmlTvsMembersObject by an XmlElementFactory; getMembersObj returns that child.
 */
package cip.cfg;

public final class XmlTvsListObject extends elrovio.xml.XmlDocument {
    private final static String MEMBERS = "members";

    @Override
    protected final elrovio.xml.XmlNodeMapEntry[] getXmlNodeMap() {
        return elrovio.xml.XmlNodeMapEntry
                .concat(
                        super.getXmlNodeMap(),
                        new elrovio.xml.XmlNodeMapEntry[] { new elrovio.xml.XmlElementFactory(MEMBERS,
                                XmlTvsMembersObject.class, 0, 1) });
    }

    public final XmlTvsMembersObject getMembersObj() {
        // The cast throws ClassCastException if the stored element is not an XmlTvsMembersObject.
        return (XmlTvsMembersObject) getElement(MEMBERS);
    }

    public XmlTvsListObject(elrovio.xml.NodePath nodePath) {
        super(nodePath);
    }
}
