package elrovio.xml;

/**
 * Base class for XML items that create an element for a node path.
 */
public abstract class XmlItemBase extends XmlNodeMapEntry {

    public XmlItemBase(QualifiedName n, int minCount, int maxCount) {
        super(n, minCount, maxCount);
    }
    
    abstract Element createItem(NodePath p);

    @Override
    XmlAttributeBase createNode(NodePath parent) throws XmlParseException {
        return createItem(new NodePath(parent, name));
    }
}
