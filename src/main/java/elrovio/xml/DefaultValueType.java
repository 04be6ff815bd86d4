package elrovio.xml;

/**
 * The value type of elements that declare none: keeps the text as it was given.
 */
final class DefaultValueType extends XmlValueType {

    private String text = "";

    @Override
    protected void parse(String s) {
        text = s;
    }

    @Override
    protected Object getValue() {
        return text;
    }

    @Override
    public String getString() {
        return XmlStringValue.escape(text);
    }
}
