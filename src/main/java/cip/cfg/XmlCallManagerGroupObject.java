/*
 * Maps a call manager group document: getXmlNodeMap appends a uuid attribute and a members child
 * built as XmlMembersObject by an XmlElementFactory. getMemberObj casts that child, and getUuid
 * returns "" when the attribute lookup throws IllegalArgumentException.
 */
package cip.cfg;

import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlStringAttribute;

public final class XmlCallManagerGroupObject extends XmlDocument
{
	private final static String UUID = "uuid";
	private final static String MEMBERS = "members";

    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
                new XmlNodeMapEntry[]
                {
                    new XmlStringAttribute(UUID, false, 0, 64, ""),
                    new XmlElementFactory(MEMBERS, XmlMembersObject.class, 1, 1)
                });
    }

    /**
     * The cast matches the class given to the members factory entry in getXmlNodeMap.
     */
    public final XmlMembersObject getMemberObj()
    {
        return (XmlMembersObject)getElement(MEMBERS);
    }

    public final String getUuid()
    {
        try
        {
            return getStringAttribute(UUID);
        }
        catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public XmlCallManagerGroupObject(NodePath nodepath)
    {
        super(nodepath);
    }
}
