/*
 * Declares a single child whose value type is Base64BinaryType, bounded by minLength and
 * maxLength, and renders its default bytes as base-64 text.
 */
package elrovio.xml;

/**
 * A child element holding base-64 encoded bytes, minLength to maxLength of them.
 */
public class ByteArrayElement extends XmlItemBase {

    private final int minLength;
    private final int maxLength;
    private final byte[] defaultValue;

    public ByteArrayElement(String name, boolean required, int minLength, int maxLength, byte[] defaultValue) {
        super(new QualifiedName(name), required ? 1 : 0, 1);
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.defaultValue = defaultValue;
    }

    @Override
    protected String getStringValue() {
        // A null default stays null rather than becoming empty text; the bytes {1, 2, 3}, for
        // example, render as "AQID".
        return defaultValue == null ? null : java.util.Base64.getEncoder().encodeToString(defaultValue);
    }

    @Override
    Element createItem(NodePath p) {
        return new Element(p, new Base64BinaryType(minLength, maxLength));
    }
}
