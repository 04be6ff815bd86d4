package cip.vpn;

import cip.comp.ControlSet;
import cip.comp.PanelView;
import cip.comp.ViewContext;
import cip.authui.NodeWrapper;

/**
 * View for VpnPanel; it adds nothing to PanelView.
 */
final class VpnPanelView extends PanelView {
    public VpnPanelView(VpnPanel panel, NodeWrapper model, ControlSet controls,
                        ViewContext context) {
        super(panel, model, controls, context);
    }
}
