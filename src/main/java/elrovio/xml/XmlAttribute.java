/*
 * Writes an attribute as name="value", using the full qualified name and the value type's text.
 */
package elrovio.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * An attribute of an element: written as name="value".
 */
public class XmlAttribute extends XmlAttributeBase {

    public XmlAttribute(QualifiedName name, XmlValueType value) {
        super(name, value);
    }

    @Override
    public void toXml(Writer out) throws IOException {
        out.write(getXmlName().getFullName());
        out.write("=\"");
        // The text comes from getString. NullValueType writes name="", while DefaultValueType and
        // XmlEnumValue escape their text first.
        out.write(getXmlValue().getString());
        out.write("\"");
    }
}
