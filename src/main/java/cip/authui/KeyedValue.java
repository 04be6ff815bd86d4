package cip.authui;

/**
 * The value of an entry field: its label, the text typed, the key map used to type it, a
 * hint, whether it is masked (passwords) and its maximum length.
 */
public class KeyedValue {
    private final String label;
    private String value;
    private final Object keyMap;
    private final String hint;
    private final boolean masked;
    private final int maxLength;

    public KeyedValue(String label, String value, Object keyMap, String hint, boolean masked, int maxLength) {
        this.label = label;
        this.keyMap = keyMap;
        this.hint = hint;
        this.masked = masked;
        this.maxLength = maxLength;
        setValue(value);
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    /** Sets the text, cut to the maximum length. */
    public void setValue(String value) {
        final String v = (value == null) ? "" : value;
        this.value = (maxLength > 0 && v.length() > maxLength) ? v.substring(0, maxLength) : v;
    }

    public Object getKeyMap() {
        return keyMap;
    }

    public String getHint() {
        return hint;
    }

    public boolean isMasked() {
        return masked;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /** The text as shown: masked values as one '*' a character. */
    public String getDisplayText() {
        if (!masked) {
            return value;
        }
        final StringBuffer b = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            b.append('*');
        }
        return b.toString();
    }
}
