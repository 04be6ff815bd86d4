/*
 * Gives typed read access to an XML element holding a uuid attribute, an option string, three
 * address and port pairs, three SIP address and port pairs, a secure flag and a certificate byte
 * array. getXmlNodeMap declares each node by its name constant and adds it after the parent's
 * entries. Each getter reads one of those nodes through an inherited accessor. If a read throws
 * IllegalArgumentException, the getter catches it and returns a fixed fallback instead. In this
 * class that fallback equals the last argument of the node's map entry. The constructor only
 * passes its NodePath to the parent.
 */
package cip.cfg;

public final class XmlSrstInfoObject extends elrovio.xml.Element {
    /**
     * These names are used both in the node map and in the matching getter, so changing a constant
     * renames the XML node for both at once.
     */
    private final static String UUID = "uuid";
    private final static String SRST_OPTION = "srstOption";
    private final static String IP_ADDR1 = "ipAddr1";
    private final static String PORT1 = "port1";
    private final static String IP_ADDR2 = "ipAddr2";
    private final static String PORT2 = "port2";
    private final static String IP_ADDR3 = "ipAddr3";
    private final static String PORT3 = "port3";
    private final static String SIP_IPADDR1 = "sipIpAddr1";
    private final static String SIP_PORT1 = "sipPort1";
    private final static String SIP_IPADDR2 = "sipIpAddr2";
    private final static String SIP_PORT2 = "sipPort2";
    private final static String SIP_IPADDR3 = "sipIpAddr3";
    private final static String SIP_PORT3 = "sipPort3";
    private final static String IS_SECURE = "isSecure";
    private final static String CERTIFICATE = "certificate";

    @Override
    protected final elrovio.xml.XmlNodeMapEntry[] getXmlNodeMap() {
        // The kind of each entry lines up with the accessor used below: the uuid attribute is read
        // with getStringAttribute, the integer parameters with getIntegerElement, and the
        // certificate with getByteArrayElement.
        return elrovio.xml.XmlNodeMapEntry
                .concat(
                        super.getXmlNodeMap(),
                        new elrovio.xml.XmlNodeMapEntry[] {
                                new elrovio.xml.XmlStringAttribute(UUID, false, 0, 64, ""),
                                new elrovio.xml.StringElement(SRST_OPTION, false, 0, 33, ""),
                                new elrovio.xml.StringElement(IP_ADDR1, false, 0, 20, ""),
                                new elrovio.xml.IntegerParameter(PORT1, false, 0, Integer.MAX_VALUE, 0),
                                new elrovio.xml.StringElement(IP_ADDR2, false, 0, 20, ""),
                                new elrovio.xml.IntegerParameter(PORT2, false, 0, Integer.MAX_VALUE, 0),
                                new elrovio.xml.StringElement(IP_ADDR3, false, 0, 20, ""),
                                new elrovio.xml.IntegerParameter(PORT3, false, 0, Integer.MAX_VALUE, 0),
                                new elrovio.xml.StringElement(SIP_IPADDR1, false, 0, 48, ""),
                                new elrovio.xml.IntegerParameter(SIP_PORT1, false, 0, Integer.MAX_VALUE, 5060),
                                new elrovio.xml.StringElement(SIP_IPADDR2, false, 0, 48, ""),
                                new elrovio.xml.IntegerParameter(SIP_PORT2, false, 0, Integer.MAX_VALUE, 5060),
                                new elrovio.xml.StringElement(SIP_IPADDR3, false, 0, 48, ""),
                                new elrovio.xml.IntegerParameter(SIP_PORT3, false, 0, Integer.MAX_VALUE, 5060),
                                new elrovio.xml.StringElement(IS_SECURE, false, 0, 6, "false"),
                                new elrovio.xml.ByteArrayElement(CERTIFICATE, false, 0, 2000, null) });
    }

    public final String getUuid() {
        try {
            // An IllegalArgumentException becomes an empty string, so an empty result does not
            // distinguish an empty uuid from a failed read.
            return getStringAttribute(UUID);
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final String getSrstOption() {
        try {
            return getStringElement(SRST_OPTION);
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final String getIpAddr1() {
        try {
            return getStringElement(IP_ADDR1);
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final int getPort1() {
        try {
            // The fallback of 0 is the same value the port1 map entry lists last.
            return getIntegerElement(PORT1);
        }
        catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public final String getIpAddr2() {
        try {
            return getStringElement(IP_ADDR2);
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final int getPort2() {
        try {
            return getIntegerElement(PORT2);
        }
        catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public final String getIpAddr3() {
        try {
            return getStringElement(IP_ADDR3);
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final int getPort3() {
        try {
            return getIntegerElement(PORT3);
        }
        catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public final String getSipIpaddr1() {
        try {
            return getStringElement(SIP_IPADDR1);
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final int getSipPort1() {
        try {
            return getIntegerElement(SIP_PORT1);
        }
        catch (IllegalArgumentException e) {
            // This 5060 mirrors the 5060 in the SIP_PORT1 map entry, so keep the two equal if
            // either one changes.
            return 5060;
        }
    }

    public final String getSipIpaddr2() {
        try {
            return getStringElement(SIP_IPADDR2);
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final int getSipPort2() {
        try {
            return getIntegerElement(SIP_PORT2);
        }
        catch (IllegalArgumentException e) {
            return 5060;
        }
    }

    public final String getSipIpaddr3() {
        try {
            return getStringElement(SIP_IPADDR3);
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final int getSipPort3() {
        try {
            return getIntegerElement(SIP_PORT3);
        }
        catch (IllegalArgumentException e) {
            return 5060;
        }
    }

    public final String getIsSecure() {
        try {
            return getStringElement(IS_SECURE);
        }
        catch (IllegalArgumentException e) {
            // The secure flag is held as text, not as a boolean, so callers compare against the
            // exact string "false".
            return "false";
        }
    }

    public final byte[] getCertificate() {
        try {
            return getByteArrayElement(CERTIFICATE);
        }
        catch (IllegalArgumentException e) {
            // This is the only getter in the class whose fallback is null, matching its map entry,
            // so callers must null-check the array before using it.
            return null;
        }
    }

    public XmlSrstInfoObject(elrovio.xml.NodePath nodePath) {
        // Does nothing but pass the NodePath to the parent constructor.
        super(nodePath);
    }
}
