/*
 * Builds the busy-line menu screen for a service option. createView wraps the context's call item
 * and feature in a component model, hands the option's fields to a BusyLineScreen and returns a
 * call node holding both; createController supplies a list item node instead.
 */
package cip.service;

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
 * Responsible for creating the component that will handle the busyLine services
 * interaction
 */
public final class BusyLineFactory extends UniqueNamedComponent {
    @Override
    protected String baseName() {
        return "BUSYLINE";
    }
    @Override
    public boolean accepts(Object data) {
        // Returns false for every input, so no data is ever claimed through this check.
        return false;
    }

    @Override
    public CallNode createView(Object data, String label, ItemContext context,
            Feature feature) {
        CallItem component = context.getCallItem();
        ComponentDescriptor descriptor = new ComponentDescriptor(component, feature);
        NodeWrapper factory = new NodeWrapper(new ComponentModel(
                descriptor));
        // data must be a ServiceOption, or the casts throw ClassCastException. Its key becomes the
        // screen's number, its value the title key (the call's id) and its enabled flag the
        // auto-dial flag.
        BusyLineScreen controller = new BusyLineScreen(instanceId, factory,
                label, feature, ((ServiceOption)data).key, ((ServiceOption)data).value, ((ServiceOption)data).enabled);
        return new CallNode(controller, factory, new NodeRef(instanceId),
                context);
    }

    @Override
    public ItemController createController(CallItem model, Feature feature) {
        return new ListItemNode(instanceId, model, feature);       
    }
}
