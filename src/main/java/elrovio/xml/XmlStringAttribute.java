/*
 * Describes a named string attribute with inclusive length bounds and an optional default.
 * createModel builds the attribute model, whose string value type enforces those bounds when text
 * is parsed.
 */
package elrovio.xml;

/**
 * An attribute holding a string of minLength to maxLength characters.
 */
public class XmlStringAttribute extends XmlAttributeItem {

    private final int minLength;
    private final int maxLength;
    private final String defaultValue;

    public XmlStringAttribute(String name, boolean required, int minLength, int maxLength) {
        // Without a default, getStringValue returns null.
        this(name, required, minLength, maxLength, null);
    }

    public XmlStringAttribute(String name, boolean required, int minLength, int maxLength, String defaultValue) {
        super(new QualifiedName(name, (byte) 2), required);
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.defaultValue = defaultValue;
    }

    @Override
    protected String getStringValue() {
        return defaultValue;
    }

    @Override
    XmlAttribute createModel() {
        // The length bounds carry over to the value type, which rejects parsed text outside them.
        return new XmlAttribute(getName(), new XmlStringValue(minLength, maxLength, null));
    }
}
