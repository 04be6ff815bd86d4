package elrovio.xml;

/**
 * Parses a base-64 data block and stores the decoded vlue.
 *
 */
public class Base64BinaryType extends BinaryValue {

    private static final String base64Arr =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * Default size constructor
     *
     * @param min mininum size
     * @param max maximum size
     */
    public Base64BinaryType(int min, int max) {
        super(min, max);
    }

    /**
     * Parses a base-64 encoded binary string value.
     *
     * @param encodedBinaryString the string to parse.
     * @throws XmlParseException when bad input occurs.
     */
    @Override
    protected final void parse(String encodedBinaryString) throws XmlParseException {
        //Multiple of 4
        int length = encodedBinaryString.length();
        if ((length % 4) != 0)
            throw new XmlParseException(""+ length);

        // the limits are on the decoded bytes, the padding left out
        final byte[] bytes = decodeBase64(encodedBinaryString);
        final int byteLength = bytes.length;
        if (byteLength > this.maxLength) {
            throw new XmlParseException(""+ byteLength+""+ this.maxLength);
        }
            
        if (byteLength < this.minLength) {
            throw new XmlParseException(""+ byteLength+""+ this.minLength);
        }

        this.data = bytes;
    }

    /**
     * Decodes a base64 encoded string into a byte array.
     *
     * @param s the base-64 encoded string to convert into a byte array.
     * @return The base-64 encoded string converted into a byte array.
     */
    private static final byte[] decodeBase64(String s) {
        int length = s.length();
        int byteLength = (length >> 2) * 3;

        if (byteLength == 0) return new byte[0];    // Empty string
            
        if (s.charAt(length - 2) == '=') {
            byteLength -= 2;
        }
        else if (s.charAt(length - 1) == '=') {
            --byteLength;
        }
            
        byte[] b = new byte[byteLength];
        int i = 0, j = 0;
        final int stop3 = ((length >> 2) * 3) - 3;   // Don't decode tail

        for ( ; j < stop3; ) {
            int a = ((base64Arr.indexOf(s.charAt(i++)) << 18) +
                     (base64Arr.indexOf(s.charAt(i++)) << 12) +
                     (base64Arr.indexOf(s.charAt(i++)) << 6)  +
                      base64Arr.indexOf(s.charAt(i++)));
            b[j++] = (byte) (a >> 16);
            b[j++] = (byte) (a >> 8);
            b[j++] = (byte) a;
        }

        char sc1 = s.charAt(i++);
        char sc2 = s.charAt(i++);
        char sc3 = s.charAt(i++);
        char sc4 = s.charAt(i++);
        int c3 = base64Arr.indexOf(sc3);
        int c4 = base64Arr.indexOf(sc4);
        int a = ((base64Arr.indexOf(sc1) << 18)
                 + (base64Arr.indexOf(sc2) << 12));
        if (c3 != -1) {
            if (c4 == -1) {
                a += (c3 << 6);
            }
            else {
                a += ((c3 << 6) + c4);
            }
        }
            
        b[j++] = (byte) (a >> 16);
        if (j != b.length) {
            b[j++] = (byte) (a >> 8);
            if (j != b.length) {
                b[j++] = (byte) a;
            }
        }

        return b;
    }

    /**
     * Translates a given array of bytes into a base-64 encoded String.
     *
     * @param byteArray The array of bytes to encode.
     * @return The base-64 encoded array of bytes.
     */
    final static String encodeBase64(byte byteArray[]) {
        int i, i6;
        byte a, b, c, a1, a2, a3, a4, a8;
        int t2 = byteArray.length * 8;
        int t3 = t2 % 24;
        final int BIGGY = 24;

        int stop6 = t2 / BIGGY;
        int modcount = t3 != 0 ? stop6 + 1 : stop6;

        StringBuffer buff = new StringBuffer(4 * modcount);
        	
        for (i = 0; i < stop6; i++) {
            i6 = i * 3;
            a = byteArray[i6];          // first of 3 bytes
            b = byteArray[i6+1];        //  second byte
            c = byteArray[i6+2];        //  third byte
            a2 = (byte)(b & 0xF);       //   low 4 bits of second byte
            a1 = (byte)(a & 0x03);      //   low 2 bits of first byte
            // unsigned shifts of the sign-extended bytes
            a8 = ((a & ~0x7F) == 0) ? (byte)(a >> 2) : (byte)((a >> 2) ^ 0xC0);
            a4 = ((b & ~0x7F) == 0) ? (byte)(b >> 4) : (byte)((b >> 4) ^ 0xF0);
            a3 = ((c & ~0x7F) == 0) ? (byte)(c >> 6) : (byte)((c >> 6) ^ 0xFC);
            buff.append("".charAt(a8));
            buff.append("".charAt(a4 | (a1 << 4)));
            buff.append("".charAt((a2 << 2) | a3));
            buff.append("".charAt(c & 0x3F));
        }

        i6 = i * 3;
        if (t3 == 16) {
            a = byteArray[i6];          // first of 2 bytes
            b = byteArray[i6+1];        //  second byte
            a2 = (byte)(b & 0xF);       //   4 bits
            a1 = (byte)(a & 0x03);      //   2 bits
            a8 = ((a & ~0x7F) == 0) ? (byte)(a >> 2) : (byte)((a >> 2) ^ 0xC0);
            a4 = ((b & ~0x7F) == 0) ? (byte)(b >> 4) : (byte)((b >> 4) ^ 0xF0);
            buff.append("".charAt(a8));
            buff.append("".charAt(a4 | (a1 << 4)));
            buff.append("".charAt(a2 << 2));
            buff.append('=');
        }
        else if (t3 == 8) {
            a = byteArray[i6];          // first of 1 bytes
            a1 = (byte)(a & 0x3);       //   2 bits
            a8 = ((a & ~0x7F) == 0) ? (byte)(a >> 2) : (byte)((a >> 2) ^ 0xC0);
            buff.append("".charAt(a8));
            buff.append("".charAt(a1 << 4));
            buff.append('=');
            buff.append('=');
        }
        return buff.toString();
    }
}
