/*
 * Builds the HTTP authentication screen for a call. createView wraps the call item and feature in
 * a descriptor, a model and a node wrapper, builds the screen on that wrapper, and packs screen,
 * wrapper and a reference named by instanceId into a CallNode whose controller comes from
 * createController.
 */
package cip.service;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.comp.ItemContext;
import cip.authui.ListItemNode;
import cip.authui.ComponentDescriptor;
import cip.authui.NodeWrapper;
import cip.authui.UniqueNamedComponent;
import device.http.HttpClientResponse;

/**
 * Creates the views and controllers for HTTP authentication.
 * 
 */
public final class HttpAuthenticationFactory extends UniqueNamedComponent {

    @Override
    protected String baseName() {
        return "HttpAuthentication";
    }

    @Override
    public CallNode createView(Object request, String id, ItemContext callContext,
            Feature appData) {
        ComponentDescriptor softKey = new ComponentDescriptor(callContext.getCallItem(),
                appData);
        ComponentModel pan = new ComponentModel(softKey);
        NodeWrapper display = new NodeWrapper(pan);
        // The request must be an HttpClientResponse; any other type fails this cast with a
        // ClassCastException.
        HttpAuthenticationScreen component = new HttpAuthenticationScreen(instanceId, display,
                (HttpClientResponse) request, id, appData, callContext);

        CallNode node = new CallNode(component, display,
                new NodeRef(instanceId), callContext);
        node.setController(createController(callContext.getCallItem(), appData));
        return node;
    }

    @Override
    public ItemController createController(CallItem call, Feature feature) {
        // The controller is a plain list item node keyed by the same instanceId as the view.
        return new ListItemNode(instanceId, call, feature);
    }

}
