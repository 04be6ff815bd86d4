/*
 * Single shared CallItem, reached through INSTANCE. It supplies a holder sized to the skin's mode
 * window, plus the mode and soft-key views looked up under type 10, the same value getType
 * reports.
 */
package cip.vpn;

import cip.comp.CallItem;
import cip.comp.ComponentHolder;
import cip.display.ModeView;
import cip.display.Skin;
import cip.display.SoftKeyView;

public final class VpnComponentFactory implements CallItem {
    public static final CallItem INSTANCE = new VpnComponentFactory();

	private VpnComponentFactory() {
	}

	@Override
	public Object createHolder() {
		return new ComponentHolder(Skin.modeWindow.getBounds(), Skin.modeWindow);
	}

	@Override
	public Object getModeView() {
		return Skin.getView(ModeView.class, 10);
	}

	@Override
	public Object getSoftKeyView() {
		return (SoftKeyView) Skin.getView(SoftKeyView.class, 10);
	}

	@Override
	public int getType() {
		return 10;
	}
}
