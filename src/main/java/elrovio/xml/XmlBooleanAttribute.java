/*
 * Declares an attribute, optionally required and at most once, whose value type is a
 * BooleanChoice.
 */
package elrovio.xml;

/**
 * An attribute holding true or false.
 */
public class XmlBooleanAttribute extends XmlAttributeItem {

    public XmlBooleanAttribute(String name, boolean required) {
        // The (byte) 2 name argument is the same as for the enum and integer attributes.
        super(new QualifiedName(name, (byte) 2), required);
    }

    @Override
    XmlAttribute createModel() {
        return new XmlAttribute(getName(), new BooleanChoice());
    }
}
