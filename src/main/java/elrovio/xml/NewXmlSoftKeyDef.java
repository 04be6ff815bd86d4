/*
 * Models one soft-key definition whose key ID is mapped as a string attribute and whose event ID,
 * tag and help ID are mapped as integer parameters; each getter reads its value back by name.
 */
package elrovio.xml;

public class NewXmlSoftKeyDef extends Element {
    private static final String KEYID = "keyID";
    private static final String EVENTID = "eventID";
    private static final String TAG = "tag";
    private static final String HELPID = "helpID";

    @Override
    protected XmlNodeMapEntry[] getXmlNodeMap() {
        return new XmlNodeMapEntry[]{
                new XmlStringAttribute(KEYID, true, 0, 32),
                new IntegerParameter(EVENTID, true, 0, Integer.MAX_VALUE),
                new IntegerParameter(TAG, true, 0, Integer.MAX_VALUE),
                new IntegerParameter(HELPID, true, 0, 65535),};
    }

    public final String getKeyId() {
        return getStringAttribute(KEYID);
    }

    /**
     * Reads through getIntegerElement; only the key ID uses an attribute getter, while event ID,
     * tag and help ID all share this path.
     */
    public final int getEventId() {
        return getIntegerElement(EVENTID);
    }

    public final int getTag() {
        return getIntegerElement(TAG);
    }

    public final int getHelpId() {
        return getIntegerElement(HELPID);
    }

    public NewXmlSoftKeyDef(NodePath context) {
        super(context);
    }
}
