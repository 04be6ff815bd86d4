package elrovio.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * A named node of a parsed document, attribute or element, with the value type that parsed its
 * text.
 */
public abstract class XmlAttributeBase {

    private final QualifiedName xmlName;
    private final XmlValueType xmlValue;

    protected XmlAttributeBase(QualifiedName name, XmlValueType value) {
        xmlName = name;
        xmlValue = value;
    }

    public final QualifiedName getXmlName() {
        return xmlName;
    }

    final XmlValueType getXmlValue() {
        return xmlValue;
    }

    /**
     * The parsed value: a String, Integer, Boolean, byte[], EnumValue or null, by value type.
     */
    protected final Object getValue() {
        return xmlValue.getValue();
    }

    public abstract void toXml(Writer out) throws IOException;
}
