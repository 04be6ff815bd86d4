/*
 * Describes an integer item with an allowed range and an optional default, and creates Element
 * nodes whose value type parses decimals between min and max.
 */
package elrovio.xml;

public final class IntegerParameter extends XmlItemBase {

    private final int min;
    private final int max;
    protected final Integer defaultValue;

    public IntegerParameter(String name, boolean required, int min, int max) {
        this(new QualifiedName(name), required, min, max);
    }

    public IntegerParameter(String name, boolean required, int min, int max, int defaultValue) {
        this(new QualifiedName(name), required, min, max, defaultValue);
    }

    public IntegerParameter(QualifiedName name, boolean required, int min, int max) {
        // Required becomes 1 and optional 0 in the second superclass argument; the third is always
        // 1.
        super(name, required ? 1 : 0, 1);
        this.min = min;
        this.max = max;
        // Without a default, getValue returns null.
        defaultValue = null;
    }

    public IntegerParameter(QualifiedName name, boolean required, int min, int max, int defaultValue) {
        super(name, required ? 1 : 0, 1);
        this.min = min;
        this.max = max;
        this.defaultValue = new Integer(defaultValue);
    }

    @Override
    public final String getValue() {
        // Gives the default as text, for example 42 becomes "42".
        return defaultValue != null ? defaultValue.toString() : null;
    }

    @Override
    final Element createItem(NodePath path) {
        return new Element(path, new XmlDecimalValue(min, max));
    }
}
