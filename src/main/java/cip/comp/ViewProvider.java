package cip.comp;

/**
 * Makes the view (a node of the component tree) and the controller for an item.
 */
public abstract class ViewProvider {
    /**
     * @param model the item's model
     * @param name the name of the view
     * @param context what the view is made for
     * @param feature the feature invoked on creation, or null
     */
    public abstract CallNode createView(Object model, String name, ItemContext context, Feature feature);

    public abstract ItemController createController(CallItem item, Feature feature);
}
