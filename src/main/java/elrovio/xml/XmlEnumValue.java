package elrovio.xml;

import cip.core.EnumValue;

/**
 * Value type choosing one of a fixed list of values by its text. With caseSensitive false a text
 * matches in any case ("True" selects "true").
 */
public abstract class XmlEnumValue extends XmlValueType {

    protected final EnumValue[] choices;
    private final boolean caseSensitive;
    /**
     * The chosen value; value holds the same object for subclasses that hand out the container's
     * value.
     */
    protected EnumValue selected;
    protected Object value;

    protected XmlEnumValue(EnumValue[] choices, boolean caseSensitive) {
        this.choices = choices;
        this.caseSensitive = caseSensitive;
    }

    @Override
    protected void parse(String s) throws XmlParseException {
        for (int i = 0; i < choices.length; i++) {
            String c = choices[i].toString();
            if (caseSensitive ? c.equals(s) : c.equalsIgnoreCase(s)) {
                selected = choices[i];
                value = selected;
                return;
            }
        }
        throw new XmlParseException("Value not allowed: " + s);
    }

    /**
     * The value the element hands out; the chosen EnumValue unless a subclass says otherwise.
     */
    protected Object getContainerValue() {
        return selected;
    }

    @Override
    protected Object getValue() {
        return getContainerValue();
    }

    @Override
    public String getString() {
        return selected == null ? "" : XmlStringValue.escape(selected.toString());
    }
}
