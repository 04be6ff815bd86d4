/*
 * Declares a single string child and creates its Element with an XmlStringValue bounded by
 * minLength and maxLength; the four-argument constructor passes on a null default.
 */
package elrovio.xml;

/**
 * A child element holding a string of minLength to maxLength characters.
 */
public class StringElement extends XmlItemBase {

    private final int minLength;
    private final int maxLength;
    private final String defaultValue;

    public StringElement(String name, boolean required, int minLength, int maxLength) {
        this(name, required, minLength, maxLength, null);
    }

    public StringElement(String name, boolean required, int minLength, int maxLength, String defaultValue) {
        super(new QualifiedName(name), required ? 1 : 0, 1);
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.defaultValue = defaultValue;
    }

    @Override
    protected String getStringValue() {
        // The default is returned as given, so a null default (from the shorter constructor)
        // yields null rather than "".
        return defaultValue;
    }

    @Override
    Element createItem(NodePath p) {
        // The default is not passed to the value type, and the third XmlStringValue argument is
        // always null here.
        return new Element(p, new XmlStringValue(minLength, maxLength, null));
    }
}
