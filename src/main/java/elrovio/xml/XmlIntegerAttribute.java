/*
 * Declares an attribute, optionally required and at most once, parsed as a base 10 integer with
 * min and max bounds.
 */
package elrovio.xml;

/**
 * An attribute holding a decimal integer from min to max (read with getIntegerAttribute).
 */
public class XmlIntegerAttribute extends XmlAttributeItem {

    private final int min;
    private final int max;
    /**
     * A plain int, so there is always a default.
     */
    private final int defaultValue;

    public XmlIntegerAttribute(String name, boolean required, int min, int max, int defaultValue) {
        super(new QualifiedName(name, (byte) 2), required);
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
    }

    @Override
    protected String getStringValue() {
        // The default is never null, unlike the enum attribute's: a default of 0 yields "0" and -5
        // yields "-5".
        return String.valueOf(defaultValue);
    }

    @Override
    XmlAttribute createModel() {
        // XmlDecimalValue parses in radix 10 with these bounds, and each attribute gets its own
        // instance.
        return new XmlAttribute(getName(), new XmlDecimalValue(min, max));
    }
}
