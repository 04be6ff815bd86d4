package cip.cfg;

import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;

final public class XmlCallManagersObject extends XmlDocument {

    private static final String NAME = "name";
    private static final String DESC = "description";
    private static final String PORTS = "ports";
    private static final String PROCESS_NODE_NAME = "processNodeName";
    private static final String IPV6_NODE_ADDR = "ipv6Addr";

    /**
     * returns a map of the elements of an XmlCallManagersObject
     */

    protected final XmlNodeMapEntry[] getXmlNodeMap() {
        // name and description allow up to 255 characters. processNodeName and ipv6Addr allow up
        // to 64. Exactly one ports child is required.
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
               new XmlNodeMapEntry[] {
                   new StringElement(NAME, false, 0, 255, ""),
                   new StringElement(DESC, false, 0, 255, ""),
                   new XmlElementFactory(PORTS, XmlPortsObject.class, 1, 1),
                   new StringElement(PROCESS_NODE_NAME, false, 0, 64, ""),
                   new StringElement(IPV6_NODE_ADDR, false, 0, 64, "")
               });
    }

    /**
     * Returns the name parameter, empty String "" if not present
     */

    public final String getName() {

        try {

            return getStringElement(NAME);
        }
        catch (IllegalArgumentException e) {

            // "Not present" here means the lookup threw IllegalArgumentException. An explicitly
            // empty element also reads as "", the map default.
            return "";
        }
    }

    /**
     * Returns the description parameter, empty String "" if not present
     */

    public final String getDesc() {

        try {

            return getStringElement(DESC);
        }
        catch (IllegalArgumentException e) {

            return "";
        }
    }

    /**
     * Returns the XmlPortsObject associated with this XmlCallManagersObject
     */

    public final XmlPortsObject getPort() {

        // No IllegalArgumentException fallback here, unlike the string getters, so a lookup
        // failure reaches the caller.
        return (XmlPortsObject)getElement(PORTS);
    }

    /**
     * Returns the ProcessNodeName parameter, empty String "" if not present
     */

    public final String getProcessNodeName() {

        try {

            return getStringElement(PROCESS_NODE_NAME);
        }
        catch (IllegalArgumentException e) {

            return "";
        }
    }

    /**
     * Returns the IPv6NodeAddr parameter, empty String "" if not present
     */

    public final String getIPv6NodeAddr() {

        try {
            return getStringElement(IPV6_NODE_ADDR);
        }
        catch (IllegalArgumentException e) {
            // Same fallback and default as the other string getters.
            return "";
        }
    }


    public XmlCallManagersObject(NodePath nodepath) {

        super(nodepath);
    }
}
