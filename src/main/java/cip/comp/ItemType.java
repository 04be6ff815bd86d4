package cip.comp;

/**
 * A view provider for one type of item, named by it: it makes the item's node; the node has no
 * controller of its own.
 */
public abstract class ItemType extends ViewProvider {
    /** The name of the item type, also the name of the nodes it makes. */
    protected abstract String getName();

    /** Makes the node of an item of this type. */
    public abstract CallNode createNode(Object data, String title, ItemContext context, Feature feature);

    public CallNode createView(Object model, String name, ItemContext context, Feature feature) {
        return createNode(model, name, context, feature);
    }

    public ItemController createController(CallItem item, Feature feature) {
        return null;
    }
}
