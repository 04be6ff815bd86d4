/*
 * Component for read-only label rows. It builds no view of its own and returns null from
 * createView. Each row gets a list item controller under the component's instance id, made from
 * the row's item and feature.
 */
package cip.go4;

import cip.authui.ListItemNode;
import cip.authui.UniqueNamedComponent;
import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.ItemController;
import cip.comp.Feature;
import cip.comp.ItemContext;

/**
 * Makes the controller of a read-only row (a label with a value).
 */
public final class LabelComponent extends UniqueNamedComponent {
    @Override
    protected String baseName() {
        return "LABEL";
    }

    @Override
    public CallNode createView(Object data, String name, ItemContext context, Feature feature) {
        return null;
    }

    @Override
    public ItemController createController(CallItem item, Feature feature) {
        return new ListItemNode(instanceId, item, feature);
    }
}
