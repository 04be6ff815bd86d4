/*
 * Declares a single boolean child whose Element uses a BooleanChoice value type; String.valueOf
 * renders the default as "true" or "false".
 */
package elrovio.xml;

/**
 * A child element holding true or false.
 */
public class BooleanElement extends XmlItemBase {

    private final boolean defaultValue;

    public BooleanElement(String name, boolean required, boolean defaultValue) {
        super(new QualifiedName(name), required ? 1 : 0, 1);
        this.defaultValue = defaultValue;
    }

    @Override
    protected String getStringValue() {
        return String.valueOf(defaultValue);
    }

    @Override
    Element createItem(NodePath p) {
        return new Element(p, new BooleanChoice());
    }
}
