/*
 * Reads one member entry: a priority attribute, a port parameter, and IPv4 and IPv6 address
 * elements, all declared in getXmlNodeMap after the parent's entries. Each getter catches
 * IllegalArgumentException and returns a fixed fallback instead of throwing.
 */
package cip.cfg;

public final class XmlTvsMemberObject extends elrovio.xml.XmlDocument {

    private final static String PRIORITY = "priority";
    private final static String PORT = "port";
    private final static String IPV4_NODE_ADDR = "address";
    private final static String IPV6_NODE_ADDR = "ipv6Addr";

    @Override
    protected final elrovio.xml.XmlNodeMapEntry[] getXmlNodeMap() {
        return elrovio.xml.XmlNodeMapEntry
                .concat(super.getXmlNodeMap(), new elrovio.xml.XmlNodeMapEntry[] {
                        new elrovio.xml.XmlIntegerAttribute(PRIORITY, false, Integer.MIN_VALUE, Integer.MAX_VALUE, -1),
                        new elrovio.xml.IntegerParameter(PORT, false, 0, Integer.MAX_VALUE, 0),
                        new elrovio.xml.StringElement(IPV4_NODE_ADDR, false, 0, 64, ""),
                        new elrovio.xml.StringElement(IPV6_NODE_ADDR, false, 0, 64, "") });
    }

    public final int getPort() {
        try {
            return getIntegerElement(PORT);
        }
        catch (IllegalArgumentException e) {
            return -1;
        }
    }

    public final int getPriority() {
        try {
            return getIntegerAttribute(PRIORITY);
        }
        catch (IllegalArgumentException e) {
            // The priority entry is given Integer.MIN_VALUE and Integer.MAX_VALUE with -1 last.
            // Since -1 is also the fallback when the read throws, a stored -1 and a failed read
            // look the same to a caller.
            return -1;
        }
    }

    public final String getIpv4Address() {
        try {
            return getStringElement(IPV4_NODE_ADDR);
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final String getIPv6NodeAddr() {
        try {
            return getStringElement(IPV6_NODE_ADDR);
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }

    public XmlTvsMemberObject(elrovio.xml.NodePath nodePath) {
        // Only hands the NodePath to the parent constructor.
        super(nodePath);
    }

}
