package cip.vpn;

import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemContext;
import cip.authui.NodeWrapper;

/**
 * View for VpnPanel; it adds nothing to CallNode.
 */
final class VpnPanelView extends CallNode {
    public VpnPanelView(VpnPanel panel, NodeWrapper model, NodeRef controls,
                        ItemContext context) {
        super(panel, model, controls, context);
    }
}
