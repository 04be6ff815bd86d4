package elrovio.xml;

/**
 * A repeated child element bound to its own class, built through its (NodePath, XmlValueType)
 * constructor; its text is a string of minLength to maxLength characters.
 */
public class XmlElementListNode extends XmlItemBase {

    private final Class elementClass;
    private final int minLength;
    private final int maxLength;

    public XmlElementListNode(String name, Class elementClass, int minCount, int maxCount, int minLength, int maxLength) {
        super(new QualifiedName(name), minCount, maxCount);
        this.elementClass = elementClass;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    Element createItem(NodePath p) {
        return (Element) XmlElementFactory.construct(elementClass,
                new Class[] {NodePath.class, XmlValueType.class},
                new Object[] {p, new XmlStringValue(minLength, maxLength, null)});
    }
}
