package elrovio.xml;

/**
 * A boolean item, either required or optional, occurring at most once.
 */
public abstract class XmlBooleanItem extends XmlNodeMapEntry {

    public XmlBooleanItem(QualifiedName n, boolean required) {
        super(n, required ? 1 : 0, 1);
    }

    abstract XmlAttribute createModel();

    @Override
    XmlAttributeBase createNode(NodePath parent) {
        return createModel();
    }
}
