/*
 * Builds the settings menu screen and its controller for the component framework. createView wraps
 * the context's item and feature in a component model and makes a SettingsRestrictionItem the
 * root, using the menu node passed as data and that node's tag. It returns a CallNode that refers
 * to this component's instance id. createController gives a list controller with the same instance
 * id, which ties the controller to the view.
 */
package cip.setg;

import cip.authui.ComponentDescriptor;
import cip.authui.ListItemNode;
import cip.authui.MenuNode;
import cip.authui.NodeWrapper;
import cip.authui.UniqueNamedComponent;
import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.comp.ItemContext;

/**
 * Creates the settings menu node: the root of the settings application, shown as the screen
 * that follows the settings restriction.
 */
public final class SettingsMenuFactory extends UniqueNamedComponent {

    @Override
    protected String baseName() {
        return "SETTINGSMENU";
    }

    @Override
    public CallNode createView(Object data, String title, ItemContext context, Feature feature) {
        ComponentDescriptor descriptor = new ComponentDescriptor(context.getItem(), feature);
        ComponentModel componentModel = new ComponentModel(descriptor);
        NodeWrapper model = new NodeWrapper(componentModel);
        // The data must be a MenuNode; any other object fails this cast with a ClassCastException.
        final MenuNode node = (MenuNode) data;
        SettingsRestrictionItem root = new SettingsRestrictionItem(title, node, node.tag, model, feature);
        return new CallNode(root, model, new NodeRef(instanceId), context);
    }

    @Override
    public ItemController createController(CallItem qInterface, Feature feature) {
        return new ListItemNode(this.instanceId, qInterface, feature);
    }
}
