package elrovio.xml;

/**
 * Integer value type with an inclusive range.
 */
public abstract class XmlIntegerValue extends XmlValueType {

    protected final int min;
    protected final int max;
    protected Integer value;

    public XmlIntegerValue(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Parses s in the given radix and keeps it if it lies in the range.
     */
    protected final void parseRadixValue(String s, int radix) throws XmlParseException {
        int v;
        try {
            v = Integer.parseInt(s.trim(), radix);
        } catch (NumberFormatException e) {
            throw new XmlParseException("Not an integer: " + s);
        }
        if (v < min || v > max)
            throw new XmlParseException("(" + v + ", Outside Valid Range:<" + min + "," + max + ">)");
        value = new Integer(v);
    }

    @Override
    protected final Object getValue() {
        return value;
    }

    @Override
    public String getString() {
        return value == null ? "" : value.toString();
    }
}
