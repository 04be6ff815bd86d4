/*
 * Value type that ignores parsed text, holds no value, and prints as empty.
 */
package elrovio.xml;

final class NullValueType extends XmlValueType {

    @Override
    protected void parse(String text) {
    }

    @Override
    protected Object getValue() {
        return null;
    }

    @Override
    public String getString() {
        return "";
    }
}
