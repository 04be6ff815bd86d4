/*
 * Builds preview list entries. createView wraps the item's descriptor in a PreviewFeature model
 * and pairs it with a PreviewItem made from the PreviewData title and source. createController
 * returns a ListItemNode. The view's NodeRef and the controller carry the same instanceId, which
 * links the two.
 */
package cip.setg;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.comp.ItemContext;
import cip.authui.ComponentDescriptor;
import cip.authui.ListItemNode;
import cip.authui.UniqueNamedComponent;

public class PreviewItemFactory extends UniqueNamedComponent {

    @Override
    protected String baseName() {

        return "PREVIEW_ITEM - ";
    }

    @Override
    public CallNode createView(Object data, String title, ItemContext context, Feature feature) {

        ComponentDescriptor descriptor = new ComponentDescriptor(context.getItem(), feature);
        ComponentModel componentModel = new ComponentModel(descriptor);
        PreviewFeature pv = new PreviewFeature(componentModel);
        // Any data that is not a PreviewData makes these casts throw.
        PreviewItem pi = new PreviewItem(((PreviewData) data).title, ((PreviewData) data).source, feature);
        return new CallNode(pi, pv, new NodeRef(instanceId), context);
    }

    @Override
    public ItemController createController(CallItem qInterface, Feature feature) {

        return new ListItemNode(this.instanceId, qInterface, feature);
    }
}
