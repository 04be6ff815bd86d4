/*
 * Declares an attribute, optionally required and at most once, restricted to the given EnumValue
 * list, with an optional default.
 */
package elrovio.xml;

import cip.core.EnumValue;

/**
 * An attribute holding one of a fixed list of values.
 */
public class XmlEnumAttribute extends XmlAttributeItem {

    private final EnumValue[] values;
    private final EnumValue defaultValue;

    public XmlEnumAttribute(String name, boolean required, EnumValue[] values, EnumValue defaultValue) {
        super(new QualifiedName(name, (byte) 2), required);
        this.values = values;
        this.defaultValue = defaultValue;
    }

    @Override
    protected String getStringValue() {
        // The default is rendered with toString, and is null when no default was given.
        return defaultValue == null ? null : defaultValue.toString();
    }

    @Override
    XmlAttribute createModel() {
        // Each call builds a new XmlListContainer over the shared values array.
        return new XmlAttribute(getName(), new XmlListContainer(values));
    }
}
