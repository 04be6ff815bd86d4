/*
 * Holds the member children of a members element, each built as an XmlTvsMemberObject by an
 * XmlElementFactory. getMemberObj returns one of them through getElement, and getMemberIter walks
 * all of them.
 */
package cip.cfg;

public final class XmlTvsMembersObject extends elrovio.xml.XmlDocument {
    private final static String MEMBER = "member";

    @Override
    protected final elrovio.xml.XmlNodeMapEntry[] getXmlNodeMap() {
        return elrovio.xml.XmlNodeMapEntry.concat(super.getXmlNodeMap(),
                new elrovio.xml.XmlNodeMapEntry[] { new elrovio.xml.XmlElementFactory(MEMBER,
                        XmlTvsMemberObject.class, 0, 3) });
    }

    public final XmlTvsMemberObject getMemberObj() {
        return (XmlTvsMemberObject) getElement(MEMBER);
    }

    public final java.util.Iterator getMemberIter() {
        // The Iterator is raw, so each item comes back as Object and needs a cast.
        return getElements(MEMBER).iterator();
    }

    public XmlTvsMembersObject(elrovio.xml.NodePath nodePath) {
        super(nodePath);
    }
}
