package call.dir;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.comp.ItemContext;
import cip.authui.ListItemNode;
import cip.authui.NodeWrapper;
import cip.authui.UniqueNamedComponent;
import cip.service.ServiceListFeature;

public final class CallHistoryFactory extends UniqueNamedComponent {

	@Override
	protected String baseName() {
		return "CALLHISTORY";
	}

	/**
	 * Hosts a CallHistoryListView over a service list model built from the item and feature. The
	 * context must be a String naming the history property.
	 */
	@Override
	public CallNode createView(Object context, String baseName, ItemContext itemContext, Feature feature) {
	    ServiceListFeature serviceFeature = new ServiceListFeature(itemContext.getCallItem(), feature);
	    ComponentModel cm = new ComponentModel(serviceFeature);
	    NodeWrapper lw = new NodeWrapper(cm);
	    CallHistoryListView newView = new CallHistoryListView(instanceId, null, baseName, lw, (String)context, feature);
        return new CallNode(newView, lw, new NodeRef(instanceId), itemContext);
    }

	/**
	 * Entries of this list get a plain dial item controller.
	 */
	@Override
	public ItemController createController(CallItem item, Feature feature) {
		return new ListItemNode(instanceId, item, feature);
	}
}
