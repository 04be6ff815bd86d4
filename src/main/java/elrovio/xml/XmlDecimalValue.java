package elrovio.xml;

/**
 * Integer value type parsed in base 10.
 *
 */
public class XmlDecimalValue extends XmlIntegerValue {

    public XmlDecimalValue(int min, int max) {
        super(min, max);
    }

    /**
     * Parses the given string as a decimal number.
     */
    @Override
    protected final void parse(String s) throws XmlParseException {
        int radix = 10; /* default */

        parseRadixValue(s, radix);
    }
}
