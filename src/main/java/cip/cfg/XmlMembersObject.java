/*
 * Declares repeated member elements, each built as an XmlMemberObject, and hands them out through
 * getMemberIter.
 */
package cip.cfg;

import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;

/**
 * The members of a call manager group, at most five.
 */
public final class XmlMembersObject extends XmlDocument
{
    private static final String MEMBER = "member";

    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
                new XmlNodeMapEntry[] {new XmlElementFactory(MEMBER, XmlMemberObject.class, 0, 5)});
    }

    public final java.util.Iterator getMemberIter()
    {
        // The raw Iterator yields XmlMemberObject instances in the order getElements keeps them,
        // and callers cast each one.
        return getElements(MEMBER).iterator();
    }

    public XmlMembersObject(NodePath nodepath)
    {
        super(nodepath);
    }
}
