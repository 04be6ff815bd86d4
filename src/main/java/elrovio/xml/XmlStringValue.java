/*
 * Holds a string value for the XML model. parse stores a text only when its length lies within the
 * inclusive range, and getString returns the value escaped for output. The static escape helper is
 * also called by XmlStringArrayElement.writeItem.
 */
package elrovio.xml;

/**
 * String value type with a length range; an optional default is used until a text is parsed.
 */
class XmlStringValue extends XmlValueType {

    private final int minLength;
    private final int maxLength;
    /**
     * Holds the default until parse succeeds; when no default was given it stays null, and
     * getString maps null to an empty string.
     */
    private String value;

    XmlStringValue(int minLength, int maxLength, String defaultValue) {
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.value = defaultValue;
    }

    @Override
    protected void parse(String s) throws XmlParseException {
        // Both bounds are inclusive: with 4..11, "send" (4) and "sendReceive" (11) pass, and a
        // rejected text leaves the earlier value in place.
        if (s.length() < minLength || s.length() > maxLength)
            throw new XmlParseException("String length " + s.length() + " outside <" + minLength + "," + maxLength + ">");
        value = s;
    }

    @Override
    protected Object getValue() {
        return value;
    }

    @Override
    public String getString() {
        return value == null ? "" : escape(value);
    }

    /**
     * Replaces the characters XML reserves by their entities, for element text and attribute
     * values alike.
     */
    static String escape(String s) {
        // The buffer is made only at the first reserved character, so a text needing no entities
        // is returned as the same String object.
        StringBuffer sb = null;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            String rep;
            switch (c) {
                case '&': rep = "&amp;"; break;
                case '<': rep = "&lt;"; break;
                case '>': rep = "&gt;"; break;
                case '"': rep = "&quot;"; break;
                default: rep = null; break;
            }
            if (rep != null && sb == null) {
                sb = new StringBuffer(s.length() + 16);
                // Copies the unchanged prefix before the first replacement; for "a<b" it appends
                // "a", then "&lt;", then "b", giving "a&lt;b".
                sb.append(s, 0, i);
            }
            if (sb != null) {
                if (rep != null) sb.append(rep);
                else sb.append(c);
            }
        }
        return sb == null ? s : sb.toString();
    }
}
