/*
 * XML element node that holds its own value plus one container of children, which mixes attributes
 * and elements and is looked up by qualified name. Each add replaces nodeContainer with whatever
 * wrapChild returns, starting from a shared empty set, so attributes and elements accumulate in
 * the same child set. toXml writes the start tag with every attribute child, then the element's
 * own text, then every element child and the end tag. The typed getters find a child, throw
 * IllegalArgumentException when it is absent or when its value has another runtime type, and
 * otherwise return the unwrapped value.
 */
package elrovio.xml;

import cip.core.EnumValue;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class Element extends XmlAttributeBase {

    /**
     * Range limits for 8-, 16- and 32-bit values; the unsigned 32-bit limit equals
     * Integer.MAX_VALUE, 2147483647, the largest int.
     */
    public static final int DEFAULT_UNSIGNED8_SIZE = 255;
    public static final int DEFAULT_MIN_SIGNED8_SIZE = -128;
    public static final int DEFAULT_MAX_SIGNED8_SIZE = 127;
    public static final int DEFAULT_UNSIGNED16_SIZE = 65535;
    public static final int DEFAULT_MIN_SIGNED16_SIZE = -32768;
    public static final int DEFAULT_MAX_SIGNED16_SIZE = 32767;
    public static final int DEFAULT_UNSIGNED32_SIZE = 0x7fffffff;
    /**
     * 0x80000000 read as an int is -2147483648, which is Integer.MIN_VALUE.
     */
    public static final int DEFAULT_MIN_SIGNED32_SIZE = 0x80000000;
    public static final int DEFAULT_MAX_SIGNED32_SIZE = 0x7fffffff;
    public static final String DEFAULT_NULL = "";
    protected static final XmlNodeMapEntry EMPTY_NODE_MAP[] = new XmlNodeMapEntry[0];
    /**
     * Shared starting container for every element; the first add replaces the reference with what
     * wrapChild returns.
     */
    private static final XmlNodeSet NULL_NODE_CONTAINER = new XmlEmptyNodeSet();
    private XmlNodeSet nodeContainer;
    private final NodePath pathName;

    public Element(NodePath path) {
        // An element built from a path alone gets a DefaultValueType.
        this(path, new DefaultValueType());
    }

    public Element(NodePath path, XmlValueType xmlvaluetype) {
        // The node's own name is the path's leaf, while the full path is kept separately for
        // getPath.
        super(path.getLeaf(), xmlvaluetype);
        nodeContainer = NULL_NODE_CONTAINER;
        pathName = path;
    }

    public final NodePath getPath() {
        return pathName;
    }

    @Override
    public void toXml(Writer out)
            throws IOException {
        out.write("<");
        out.write(getXmlName().getFullName());
        // Fetched once, so the attribute pass and the element pass walk the same list.
        List children = nodeContainer.getAllChildren();
        // Attributes must be written before the closing '>' of the start tag, and the element's
        // text goes out before any child element.
        writeAttributes(out, children);
        out.write(">");
        out.write(getXmlValue().getString());
        writeElements(out, children);
        out.write("</");
        out.write(getXmlName().getFullName());
        out.write(">");
    }

    private void writeAttributes(Writer out, List children)
            throws IOException {
        for (int i = 0; i < children.size(); i++) {
            // Every child is cast to XmlAttributeBase, so a child of any other type throws
            // ClassCastException; each attribute gets a leading space to separate it from the tag
            // name or the previous attribute.
            XmlAttributeBase attr = (XmlAttributeBase) children.get(i);
            if (attr instanceof XmlAttribute) {
                out.write(" ");
                attr.toXml(out);
            }
        }

    }

    private void writeElements(Writer out, List children)
            throws IOException {
        for (int i = 0; i < children.size(); i++) {
            XmlAttributeBase attr = (XmlAttributeBase) children.get(i);
            // Only Element children are written here, so attributes already placed in the start
            // tag are not repeated in the body.
            if (attr instanceof Element)
                attr.toXml(out);
        }

    }

    /**
     * Default hook for subclasses: no node map entries.
     */
    protected XmlNodeMapEntry[] getXmlNodeMap() {
        return EMPTY_NODE_MAP;
    }

    /**
     * Default hook: unrecognized tags are silently ignored.
     */
    protected void processUnrecognizedTag(QualifiedName qualifiedname) {
    }

    /**
     * Default hook: nothing to check once parsing is finished.
     */
    protected void onParseComplete()
            throws XmlParseException {
    }

    /**
     * Both package-private adders feed the same container, so attributes and elements share one
     * child set and one lookup.
     */
    final void addAttribtute(XmlAttribute xmlattribute) {
        nodeContainer = nodeContainer.wrapChild(xmlattribute);
    }

    final void addElement(Element xmltag) {
        nodeContainer = nodeContainer.wrapChild(xmltag);
    }

    public final int countElements(QualifiedName qn) {
        // Delegates to the container's count for this name; the container holds attributes as well
        // as elements.
        return nodeContainer.countChildren(qn);
    }

    public final XmlAttribute getAttribute(String sn) {
        // String attribute names are built with the extra byte 2, unlike element names, which use
        // the one-argument QualifiedName.
        return getAttribute(new QualifiedName(sn, (byte) 2));
    }

    public final XmlAttribute getAttribute(QualifiedName qn) {
        // Returns null when nothing has this name; a child found under the name that is not an
        // XmlAttribute makes the cast throw ClassCastException.
        return (XmlAttribute) nodeContainer.findChild(qn);
    }

    /**
     * Unlike getAttribute, a missing attribute becomes an IllegalArgumentException naming qn, so
     * the typed getters never fall back to a default.
     */
    private final XmlAttribute getAttributeInternal(QualifiedName qn) {
        XmlAttribute attribute = (XmlAttribute) nodeContainer.findChild(qn);
        if (attribute == null)
            throw new IllegalArgumentException((new StringBuilder()).append("Attribute does not exist:").append(qn).toString());
        else
            return attribute;
    }

    public final Element getElement(String sn) {
        return getElement(new QualifiedName(sn));
    }

    public final Element getElement(QualifiedName qn) {
        // Returns null when nothing has this name; a non-Element child under the name makes the
        // cast throw ClassCastException.
        return (Element) nodeContainer.findChild(qn);
    }

    /**
     * Like getElementInternal for attributes: absence raises IllegalArgumentException naming qn
     * instead of returning null.
     */
    private final Element getElementInternal(QualifiedName qn) {
        Element xmltag = (Element) nodeContainer.findChild(qn);
        if (xmltag == null)
            throw new IllegalArgumentException((new StringBuilder()).append("Element does not exist:").append(qn).toString());
        else
            return xmltag;
    }

    public final List getElements(String sn) {
        return getElements(new QualifiedName(sn));
    }

    public final List getElements(QualifiedName qn) {
        // Returns whatever list the container gives for this name.
        return nodeContainer.findChildren(qn);
    }

    public final int getIntegerElement(String sn) {
        return getIntegerElement(new QualifiedName(sn));
    }

    public final int getIntegerElement(QualifiedName qn) {
        // A missing element and a value of the wrong type both end in IllegalArgumentException,
        // each with its own message.
        Object obj = getElementInternal(qn).getValue();
        if (obj instanceof Integer)
            return ((Integer) obj).intValue();
        else
            throw new IllegalArgumentException("Integer Element expected!");
    }

    public final String getStringElement(String sn) {
        return getStringElement(new QualifiedName(sn));
    }

    public final String getStringElement(QualifiedName qn) {
        Object obj = getElementInternal(qn).getValue();
        if (obj instanceof String)
            return (String) obj;
        else
            throw new IllegalArgumentException("String Element expected!");
    }

    public final EnumValue getStringEnumElement(String sn) {
        return getStringEnumElement(new QualifiedName(sn));
    }

    public final EnumValue getStringEnumElement(QualifiedName qn) {
        Object obj = getElementInternal(qn).getValue();
        if (obj instanceof EnumValue)
            return (EnumValue) obj;
        else
            throw new IllegalArgumentException("StringEnum Element expected!");
    }

    public final boolean getBooleanElement(String sn) {
        return getBooleanElement(new QualifiedName(sn));
    }

    public final boolean getBooleanElement(QualifiedName qn) {
        // Boolean values come from value types such as BooleanChoice, whose getValue returns a
        // Boolean.
        Object obj = getElementInternal(qn).getValue();
        if (obj instanceof Boolean)
            return ((Boolean) obj).booleanValue();
        else
            throw new IllegalArgumentException("Boolean Element expected!");
    }

    public final byte[] getByteArrayElement(String sn) {
        return getByteArrayElement(new QualifiedName(sn));
    }

    public final byte[] getByteArrayElement(QualifiedName qn) {
        // For a BinaryValue this is its own data array, so writes by the caller change the
        // element's stored value.
        Object obj = getElementInternal(qn).getValue();
        if (obj instanceof byte[])
            return (byte[]) obj;
        else
            throw new IllegalArgumentException("byte[] Element expected!");
    }

    public final int getIntegerAttribute(String sn) {
        // Attribute getters mirror the element getters, but build names with byte 2 and look up
        // through getAttributeInternal.
        return getIntegerAttribute(new QualifiedName(sn, (byte) 2));
    }

    public final int getIntegerAttribute(QualifiedName qn) {
        Object obj = getAttributeInternal(qn).getValue();
        if (obj instanceof Integer)
            return ((Integer) obj).intValue();
        else
            throw new IllegalArgumentException("Integer Attribute expected!");
    }

    public final String getStringAttribute(String sn) {
        return getStringAttribute(new QualifiedName(sn, (byte) 2));
    }

    public final String getStringAttribute(QualifiedName qn) {
        Object obj = getAttributeInternal(qn).getValue();
        if (obj instanceof String)
            return (String) obj;
        else
            throw new IllegalArgumentException("String Attribute expected!");
    }

    public final EnumValue getStringEnumAttribute(String sn) {
        return getStringEnumAttribute(new QualifiedName(sn, (byte) 2));
    }

    public final EnumValue getStringEnumAttribute(QualifiedName qn) {
        Object obj = getAttributeInternal(qn).getValue();
        if (obj instanceof EnumValue)
            return (EnumValue) obj;
        else
            throw new IllegalArgumentException("StringEnum Attribute expected!");
    }

    public final boolean getBooleanAttribute(String sn) {
        return getBooleanAttribute(new QualifiedName(sn, (byte) 2));
    }

    public final boolean getBooleanAttribute(QualifiedName qn) {
        Object obj = getAttributeInternal(qn).getValue();
        if (obj instanceof Boolean)
            return ((Boolean) obj).booleanValue();
        else
            throw new IllegalArgumentException("Boolean Attribute expected!");
    }

    public final byte[] getByteArrayAttribute(String sn) {
        return getByteArrayAttribute(new QualifiedName(sn, (byte) 2));
    }

    public final byte[] getByteArrayAttribute(QualifiedName qn) {
        Object obj = getAttributeInternal(qn).getValue();
        if (obj instanceof byte[])
            return (byte[]) obj;
        else
            throw new IllegalArgumentException("byte[] Attribute expected!");
    }
}
