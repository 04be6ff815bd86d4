/*
 * Abstract byte-array value type: subclasses fill data in parse, getValue returns the array
 * itself, and getString renders it as Base64.
 */
package elrovio.xml;

public abstract class BinaryValue extends XmlValueType {

    protected final int minLength;
    protected final int maxLength;
    protected byte data[];

    public BinaryValue(int minLength, int maxLength) {
        data = null;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    protected final Object getValue() {
        return data;
    }

    @Override
    protected abstract void parse(String s)
            throws XmlParseException;

    @Override
    public String getString() {
        // Before parse sets data it is null, which prints as an empty string.
        if (data == null) {
            return "";
        }
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
