package elrovio.xml;

/**
 * A pushed stopMedia document: the id of the media stream to stop, as the startMedia reply named
 * it ("sendReceive:-1", "receive:-1" or "send:-1"); without one every stream stops.
 */
public final class XmlStopMediaObject extends XmlDocument {

    static final String MEDIA_ID = "mediaId";

    @Override
    protected XmlNodeMapEntry[] getXmlNodeMap() {
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
                new XmlNodeMapEntry[] {new StringElement(MEDIA_ID, false, 0, 32, "")});
    }

    public XmlStopMediaObject(NodePath path) {
        super(path);
    }
}
