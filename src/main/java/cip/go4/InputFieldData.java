package cip.go4;

import cip.core.EnumValue;

/**
 * An entry field of a screen: its name, label, input type (key map), default text, whether
 * it is secure and its maximum length, and the text entered.
 */
public class InputFieldData {
    public final String name;
    public final String label;
    public final EnumValue text;
    public final String inputType;
    public final boolean secure;
    public final int maxLength;
    private String entered = "";

    public InputFieldData(String name, String label, EnumValue text, String inputType, boolean secure, int maxLength) {
        this.name = name;
        this.label = label;
        this.text = text;
        this.inputType = inputType;
        this.secure = secure;
        this.maxLength = maxLength;
    }

    public String getText() {
        return entered;
    }

    /** Sets the text entered, cut to the maximum length. */
    public void setText(String text) {
        final String t = (text == null) ? "" : text;
        entered = (maxLength > 0 && t.length() > maxLength) ? t.substring(0, maxLength) : t;
    }
}
