/*
 * Maps an XML element with a phonePort integer and processNodeName and ipv6Addr strings;
 * getXmlNodeMap appends the three entries to the superclass map, and each getter reads one by its
 * name constant, returning 0 or "" when the lookup throws IllegalArgumentException.
 */
package cip.cfg;

import elrovio.xml.Element;
import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlNodeMapEntry;

public final class XmlCapInfoObject extends Element
{

    private static final String PHONE_PORT = "phonePort";
    private static final String PROCESS_NODE_NAME = "processNodeName";
    private static final String IPV6ADDR = "ipv6Addr";

    public XmlCapInfoObject(NodePath nodepath)
    {
        super(nodepath);
    }

    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        // 0x7fffffff is Integer.MAX_VALUE, the largest value an int can hold, used as the upper
        // figure for phonePort; the two string entries share a figure of 65.
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
            new XmlNodeMapEntry[] {
                new IntegerParameter(PHONE_PORT, false, 0, 0x7fffffff, 0),
                new StringElement(PROCESS_NODE_NAME, false, 0, 65, ""),
                new StringElement(IPV6ADDR, false, 0, 65, "")
            });
    }

    public final int getPhonePort()
    {
        try
        {
            return getIntegerElement(PHONE_PORT);
        }
        catch (IllegalArgumentException e)
        {
            return 0;
        }
    }

    public final String getProcessNodeName()
    {
        try
        {
            return getStringElement(PROCESS_NODE_NAME);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Returns the stored text as is; nothing here checks that it has the form of an IPv6 address.
     */
    public final String getIPv6Addr() {

        try {

            return getStringElement(IPV6ADDR);
        }
        catch (IllegalArgumentException e) {

            return "";
        }
    }
}
