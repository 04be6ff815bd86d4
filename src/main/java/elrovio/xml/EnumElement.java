/*
 * Declares a child element, at most once and optionally required, whose text must be one of the
 * given EnumValue items, with an optional preselected item as default.
 */
package elrovio.xml;

/**
 * A child element holding one of a fixed list of values.
 */
public final class EnumElement extends XmlItemBase {

    private final cip.core.EnumValue[] items;

    private final cip.core.EnumValue selectedItem;

    public EnumElement(String n, boolean required, cip.core.EnumValue[] items) {
        // With no selected item, getStringValue returns null.
        this(new QualifiedName(n), required, items, null);
    }

    public EnumElement(QualifiedName n, boolean required, cip.core.EnumValue[] items, cip.core.EnumValue selectedItem) {
        super(n, required ? 1 : 0, 1);
        
        this.items = items;
        this.selectedItem = selectedItem;
    }

    @Override
    final Element createItem(NodePath p) {
        // Every created element gets a fresh XmlListContainer over the same items array.
        return new Element(p, new XmlListContainer(this.items));
    }

    @Override
    protected final String getStringValue() {
        // The default is the selected item's toString text, or null when none was given.
        if (this.selectedItem == null) return null;
        else return this.selectedItem.toString();
    }
}
