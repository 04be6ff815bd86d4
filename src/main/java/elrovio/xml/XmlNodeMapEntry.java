package elrovio.xml;

/**
 * One line of an element's node map: the name of a child (element or attribute, by the name's
 * type), how often it may occur, and how its node is built. The parser builds every child it
 * meets through the entry of that name.
 */
public abstract class XmlNodeMapEntry {

    final QualifiedName name;
    final int minCount;
    final int maxCount;

    protected XmlNodeMapEntry(QualifiedName name, int minCount, int maxCount) {
        this.name = name;
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    public final QualifiedName getName() {
        return name;
    }

    /**
     * The default value as text, or null when the entry has none.
     */
    public String getValue() {
        return getStringValue();
    }

    protected String getStringValue() {
        return null;
    }

    /**
     * Builds the node for one occurrence of this entry under the element at parent.
     */
    abstract XmlAttributeBase createNode(NodePath parent) throws XmlParseException;

    /**
     * A new map holding the entries of first, then those of second.
     */
    public static XmlNodeMapEntry[] concat(XmlNodeMapEntry[] first, XmlNodeMapEntry[] second) {
        XmlNodeMapEntry[] all = new XmlNodeMapEntry[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
