/*
 * Represents a device-capabilities request whose node map is empty, so it maps no nodes, not even
 * inherited ones.
 */
package elrovio.xml;

public class XmlGetDeviceCapsObject
        extends XmlDocument {
    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap() {
        return new XmlNodeMapEntry[0];
    }

    public XmlGetDeviceCapsObject(NodePath context) {
        super(context);
    }
}
