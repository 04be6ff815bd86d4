package cip.vpn;

import cip.comp.CallItem;
import cip.comp.CallView;
import cip.comp.ComponentModel;
import cip.comp.ControlSet;
import cip.comp.LinkEvent;
import cip.comp.PanelView;
import cip.comp.ViewContext;
import cip.authui.AppNode;
import cip.authui.DialItemNode;
import cip.authui.NodeWrapper;
import cip.authui.UniqueNamedComponent;

/**
 * Builds the VPN login panel. The view's control set and the controller share uniqueName.
 */
public final class VpnLoginFactory extends UniqueNamedComponent {
	@Override
	protected String baseName() {
		return "VpnLogin";
	}

	@Override
	public PanelView createView(Object feature, String caption, ViewContext ctx, LinkEvent linkEvent) {
		AppNode app = new AppNode(ctx.getParent(), linkEvent);

		ComponentModel myModel = new ComponentModel(app);
		NodeWrapper panelModel = new NodeWrapper(myModel);
		
		// The feature must be a VpnContext, or this throws ClassCastException. Its index becomes
		// the panel context and its owner is the Vpn the panel calls.
		VpnContext context = (VpnContext)feature;
		VpnPanel myPanel = new VpnPanel(context.getIndex(), context.getOwner(), 
				uniqueName, panelModel, caption, linkEvent);
        ControlSet controls = new ControlSet(uniqueName);
		PanelView viewModel = new VpnPanelView(myPanel, panelModel, controls, ctx);
		return viewModel;
	}

	@Override
	public CallView createController(CallItem item, LinkEvent linkEvent) {
		CallView view = new DialItemNode(uniqueName, item, linkEvent);
		return view;
	}		
}
