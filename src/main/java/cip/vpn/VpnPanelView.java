package cip.vpn;

import cip.comp.CallNode;
import cip.comp.CallNodeRef;
import cip.comp.ItemContext;
import cip.authui.NodeWrapper;

/**
 * View for VpnPanel; it adds nothing to CallNode.
 */
final class VpnPanelView extends CallNode {
    public VpnPanelView(VpnPanel panel, NodeWrapper model, CallNodeRef controls,
                        ItemContext context) {
        super(panel, model, controls, context);
    }
}
