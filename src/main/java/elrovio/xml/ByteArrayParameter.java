/*
 * Declares a single byte-array child. The hex flag chooses HexBinaryType or Base64BinaryType for
 * parsing, and the same flag chooses how the default is rendered, so the default text is always in
 * the encoding of the type that reads it.
 */
package elrovio.xml;

import java.util.Base64;

/**
 * A child element holding bytes, minLength to maxLength of them, hex encoded when hex is set and
 * base-64 encoded otherwise.
 */
public class ByteArrayParameter extends XmlItemBase {

    private final int minLength;
    private final int maxLength;
    private final byte[] defaultValue;
    private final boolean hex;

    public ByteArrayParameter(String name, boolean required, int minLength, int maxLength, byte[] defaultValue, boolean hex) {
        super(new QualifiedName(name), required ? 1 : 0, 1);
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.defaultValue = defaultValue;
        this.hex = hex;
    }

    @Override
    protected String getStringValue() {
        // Hex rendering goes through HexBinaryType.bytesToHex; base-64 uses the JDK encoder, so
        // {1, 2, 3} gives "AQID". A null default stays null in both cases.
        return defaultValue == null ? null
                : hex ? HexBinaryType.bytesToHex(defaultValue) : Base64.getEncoder().encodeToString(defaultValue);
    }

    @Override
    Element createItem(NodePath p) {
        // The hex flag is fixed at construction, so it picks the same value type for every element
        // this entry creates.
        return new Element(p, hex ? (XmlValueType) new HexBinaryType(minLength, maxLength)
                                  : new Base64BinaryType(minLength, maxLength));
    }
}
