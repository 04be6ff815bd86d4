package elrovio.xml;

/**
 * binary value type decoding hexBinary strings.
 */
public final class HexBinaryType extends BinaryValue {

    /**
     * Flag admitting odd-length hex strings.
     */
    static boolean allowOddLength = false;

    public HexBinaryType(int min, int max) {
        super(min, max);
    }

    @Override
    public String getString() {
        if (data == null) {
            return "";
        }
        return bytesToHex(data);
    }

    /**
     * Parses an hexBinary string into a byte array.
     *
     * @param hexString the string to parse.
     * @throws XmlParseException when any parse error occurs.
     */
    @Override
    protected final void parse(String hexString) throws XmlParseException {
        final int radix = 16;
        final int length = hexString.length();
        
        String s = new String(hexString);
        // Must be an even number
        if ((length & 1) == 1) {

            if (!allowOddLength) {
                throw new XmlParseException
                (": Hex data string length is odd: length is " + length);
            }

            // force an even number with a dangling 0
            s = s + "0";
        }

        // byte length is half the hex length
        final int byteLength = length >> 1;
        if (byteLength > this.maxLength) {
            throw new XmlParseException
            (": " + " Byte array is too long: length is "
             + byteLength + ", max length = " + this.maxLength);
        }

        if (byteLength < this.minLength) {
            throw new XmlParseException
            (":  Byte array is too short: length is "
             + byteLength + ", min length = " + this.minLength);
        }

        try {
            this.data = hexToBytes(s);
        }
        catch (NumberFormatException ex) {
            throw new XmlParseException(
                ": Unable to parse number: value=" + hexString + " radix=" +
                radix);
        }
    }

    /**
     * Converts an hex string into a byte array.
     *
     * @param hexString the hex string to parse
     * @return the hex string as array of bytes.
     * @throws <code>NumberFormatException</code> when an
     * hex-invalid character is found in the input string.
     */
    public static final byte[] hexToBytes(String hexString) {
        final int length = hexString.length();
        byte[] ret = new byte[length >> 1];
        int i = 0, j = 0;
        final int stop6 = length - 6;

        for ( ;  i < stop6; ) {
            String sub = hexString.substring(i, i += 6);

            try {
				int x = Integer.parseInt( sub, 16 );
				ret[j++] = ( byte ) ( x >> 16 );
				ret[j++] = ( byte ) ( x >> 8 );
				ret[j++] = ( byte ) ( x );
            }
            catch (NumberFormatException ex) {
                throw ex;
            }
        }
        
        for ( ; i < length; ) {
            String sub = hexString.substring(i, i += 2);
            int x = Integer.parseInt(sub, 16);
            ret[j++] = (byte) x;
        }

        return ret;
    }

    /**
     * Convert a byte array to a string of hex numbers, two hex digits per
     * byte. Is the inverse of hexToBytes(String).
     *
     * @param b byte array.
     * @return a string like "cafebabe".
     */
    public static final String bytesToHex(byte[] b) {
        StringBuffer h = new StringBuffer(b.length * 2);
        int i;

        for (i = 0; i < b.length; i++) {
            final int a = b[i] < 0 ? 256 + b[i] : b[i];
            h.append((a > 0xf) ? Integer.toHexString(a) : "0" + Integer
                     .toHexString(a));
        }

        return h.toString();
    }
}
