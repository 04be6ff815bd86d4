package elrovio.xml;

/**
 * An attribute item, either required or optional, occurring at most once.
 */
public abstract class XmlAttributeItem extends XmlNodeMapEntry {

    public XmlAttributeItem(QualifiedName n, boolean required) {
        super(n, required ? 1 : 0, 1);
    }

    abstract XmlAttribute createModel();

    @Override
    XmlAttributeBase createNode(NodePath parent) {
        return createModel();
    }
}
