package cip.setg;

import cip.authui.ComponentDescriptor;
import cip.authui.ListItemNode;
import cip.authui.MenuGroup;
import cip.authui.MenuItem;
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
 * Creates the node of an entry of the CTL lock's submenu (the trust list): a list headed by the
 * entry's name showing its value (the entry's role, or the lock setting of the CTL row itself).
 */
public final class CtlListFactory
    extends UniqueNamedComponent {

    @Override
    protected String baseName() {
        return "CTLLIST";
    }

    @Override
    public CallNode createView(Object data, String title, ItemContext context, Feature feature) {
        NodeWrapper model = new NodeWrapper(new ComponentModel(new ComponentDescriptor(context.getItem(), feature)));
        MenuGroup entry = new MenuGroup(title);
        entry.items.add(new MenuItem(String.valueOf(data), data, null, "", null));
        return new CallNode(entry, model, new NodeRef(instanceId), context);
    }

    @Override
    public ItemController createController(CallItem qInterface, Feature feature) {
        return new ListItemNode(this.instanceId, qInterface, feature);
    }
}
