package cip.authui;

import cip.core.EnumValue;

/**
 * A field of an input form: its label, the query string parameter it is sent as, its input mode
 * (letters, digits, ...), its default value, whether it is a password and its length; the value
 * typed so far.
 */
public class InputField {
    public final String label;
    public final String paramName;
    public final EnumValue inputMode;
    public final String defaultValue;
    public final boolean password;
    public final int maxLength;
    /** The value typed so far. */
    public String value;

    public InputField(String label, String paramName, EnumValue inputMode, String defaultValue, boolean password,
            int maxLength) {
        this.label = (label == null) ? "" : label;
        this.paramName = (paramName == null) ? "" : paramName;
        this.inputMode = inputMode;
        this.defaultValue = (defaultValue == null) ? "" : defaultValue;
        this.password = password;
        this.maxLength = maxLength;
        this.value = this.defaultValue;
    }

    /** Sets the value, cut to the field's length. */
    public void setValue(String value) {
        String v = (value == null) ? "" : value;
        if (maxLength > 0 && v.length() > maxLength) {
            v = v.substring(0, maxLength);
        }
        this.value = v;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return label + ": " + (password ? "********".substring(0, Math.min(8, value.length())) : value);
    }
}
