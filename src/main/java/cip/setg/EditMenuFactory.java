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
import cip.authui.NodeWrapper;
import cip.authui.UniqueNamedComponent;

/**
 * Creates the edit menu node.
 */
public final class EditMenuFactory
    extends UniqueNamedComponent {

    @Override
    protected String baseName() {
        return "EDITMENU";
    }

    @Override
    public CallNode createView(Object data, String title, ItemContext context, Feature feature) {
        ComponentDescriptor descriptor = new ComponentDescriptor(context.getItem(), feature);
        ComponentModel componentModel = new ComponentModel(descriptor);
        NodeWrapper model = new NodeWrapper(componentModel);
        // The data must be a MenuData, or the cast throws. The menu and the NodeRef share this
        // factory's instanceId, which ties the view to the controller built below.
        SettingsMenu ap = new SettingsMenu(this.instanceId, ((MenuData) data).node, title, model, feature, ((MenuData) data).options);
        return new CallNode(ap, model, new NodeRef(instanceId), context);
    }

    @Override
    public ItemController createController(CallItem qInterface, Feature feature) {
        // Uses the same instanceId as createView so the controller matches its view.
        return new ListItemNode(this.instanceId, qInterface, feature);
    }
}
