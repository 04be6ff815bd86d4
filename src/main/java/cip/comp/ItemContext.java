package cip.comp;

/**
 * What a view is created for: the item (a menu item, a service), the skin context of the
 * application and the item's definition.
 */
public class ItemContext {
    private final Object item;
    private final CallItem callItem;
    private final Object definition;

    public ItemContext(Object item, CallItem callItem, Object definition) {
        this.item = item;
        this.callItem = callItem;
        this.definition = definition;
    }

    public Object getItem() {
        return item;
    }

    public CallItem getCallItem() {
        return callItem;
    }

    public Object getDefinition() {
        return definition;
    }
}
