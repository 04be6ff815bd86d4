package cip.authui;

import cip.comp.NodeModel;
import cip.comp.ComponentModel;
import cip.comp.ItemView;

/**
 * The model of a node that wraps a component model.
 */
public class NodeWrapper extends NodeModel implements ItemView, cip.comp.ItemRoot, cip.comp.ItemContainer {
    private final ComponentModel model;

    public NodeWrapper(ComponentModel model) {
        super(model.getName(), model);
        this.model = model;
    }

    public ComponentModel getComponentModel() {
        return model;
    }
}
