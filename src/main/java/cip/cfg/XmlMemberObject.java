/*
 * Reads one call manager group member: a priority attribute that falls back to -1, and a single
 * call manager element built as XmlCallManagersObject.
 */
package cip.cfg;

import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlIntegerAttribute;
import elrovio.xml.XmlNodeMapEntry;

/**
 * One member of a call manager group: its priority attribute and its call manager.
 */
public final class XmlMemberObject extends XmlDocument
{
    private static final String PRIORITY = "priority";
    private static final String CALL_MANAGER = "callManager";

    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
                new XmlNodeMapEntry[]
                {
                    new XmlIntegerAttribute(PRIORITY, false, Integer.MIN_VALUE, Integer.MAX_VALUE, -1),
                    new XmlElementFactory(CALL_MANAGER, XmlCallManagersObject.class, 1, 1)
                });
    }

    public final int getPriority()
    {
        try
        {
            return getIntegerAttribute(PRIORITY);
        }
        catch(IllegalArgumentException e)
        {
            return -1;
        }
    }

    public final XmlCallManagersObject getCallMgrs()
    {
        // The cast matches the XmlCallManagersObject factory declared for callManager.
        return (XmlCallManagersObject)getElement(CALL_MANAGER);
    }

    public XmlMemberObject(NodePath nodepath)
    {
        super(nodepath);
    }
}
