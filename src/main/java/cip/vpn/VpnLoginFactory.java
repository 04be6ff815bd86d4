/*
 * Builds the VpnLogin view and its controller. createView expects feature to be a VpnContext and
 * throws ClassCastException otherwise. It passes the context's index and owner to a new VpnPanel
 * and wraps the item and link event in a ComponentDescriptor, ComponentModel and NodeWrapper
 * chain. It returns a VpnPanelView over the panel and that model. createController returns a
 * ListItemNode for the given item.
 */
package cip.vpn;

import cip.comp.CallItem;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.Feature;
import cip.comp.ItemContext;
import cip.authui.ComponentDescriptor;
import cip.authui.ListItemNode;
import cip.authui.NodeWrapper;
import cip.authui.UniqueNamedComponent;

/**
 * Builds the VPN login panel. The view's node reference and the controller share instanceId.
 */
public final class VpnLoginFactory extends UniqueNamedComponent {
	@Override
	protected String baseName() {
		return "VpnLogin";
	}

	@Override
	public CallNode createView(Object feature, String caption, ItemContext ctx, Feature linkEvent) {
		ComponentDescriptor app = new ComponentDescriptor(ctx.getItem(), linkEvent);

		ComponentModel myModel = new ComponentModel(app);
		NodeWrapper panelModel = new NodeWrapper(myModel);
		
		VpnContext context = (VpnContext)feature;
		VpnPanel myPanel = new VpnPanel(context.getIndex(), context.getOwner(), 
				instanceId, panelModel, caption, linkEvent);
        NodeRef controls = new NodeRef(instanceId);
		return new VpnPanelView(myPanel, panelModel, controls, ctx);
	}

	@Override
	public ItemController createController(CallItem item, Feature linkEvent) {
		return new ListItemNode(instanceId, item, linkEvent);
	}		
}
