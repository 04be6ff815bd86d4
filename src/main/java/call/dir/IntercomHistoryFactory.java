/*
 * Component named INTERCOMHISTORY. Its views are CallHistoryList instances hosted in a NodeWrapper
 * over a component model of the item and feature, and its controllers are ListItemNode instances.
 */
package call.dir;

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

public final class IntercomHistoryFactory extends UniqueNamedComponent {

	@Override
	protected String baseName() {
		return "INTERCOMHISTORY";
	}

	@Override
	public CallNode createView(Object context, String baseName, ItemContext itemContext, Feature feature) {
	    ComponentDescriptor descriptor = new ComponentDescriptor(itemContext.getItem(), feature);
	    ComponentModel cm = new ComponentModel(descriptor);
	    NodeWrapper lw = new NodeWrapper(cm);
	    // The context must be a String, which CallHistoryList turns into the history property
	    // name. The feature fills the list's AppEvent parameter.
	    CallHistoryList newView = new CallHistoryList(instanceId, null, baseName, lw, (String)context, feature);
        return new CallNode(newView, lw, new NodeRef(instanceId), itemContext);
    }

	@Override
	public ItemController createController(CallItem item, Feature feature) {
		return new ListItemNode(instanceId, item, feature);
	}
}
