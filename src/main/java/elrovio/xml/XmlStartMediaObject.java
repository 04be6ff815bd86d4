package elrovio.xml;

/**
 * A pushed startMedia document: the direction of the media stream (send, receive or
 * sendReceive), the remote address and port, the RTP payload type, and optionally the receive
 * volume and whether the stream is opened as a session.
 * <pre>
 * &lt;startMedia&gt;&lt;mode&gt;sendReceive&lt;/mode&gt;&lt;address&gt;..&lt;/address&gt;&lt;port&gt;..&lt;/port&gt;
 *   &lt;payloadType&gt;0&lt;/payloadType&gt;&lt;volume&gt;..&lt;/volume&gt;&lt;session&gt;false&lt;/session&gt;&lt;/startMedia&gt;
 * </pre>
 */
public final class XmlStartMediaObject extends XmlDocument {

    static final String MODE = "mode";
    static final String ADDRESS = "address";
    static final String PORT = "port";
    static final String PAYLOAD_TYPE = "payloadType";
    static final String VOLUME = "volume";
    static final String SESSION = "session";

    @Override
    protected XmlNodeMapEntry[] getXmlNodeMap() {
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
                new XmlNodeMapEntry[] {
                    new StringElement(MODE, true, 4, 11),
                    new StringElement(ADDRESS, true, 1, 255),
                    new IntegerParameter(PORT, true, 1, 65535),
                    new IntegerParameter(PAYLOAD_TYPE, true, 0, 127),
                    new IntegerParameter(VOLUME, false, 0, 100, -1),
                    new BooleanElement(SESSION, false, false),
                });
    }

    public XmlStartMediaObject(NodePath path) {
        super(path);
    }
}
