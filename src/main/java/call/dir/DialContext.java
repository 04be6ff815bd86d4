/*
 * Stateless singleton CallItem of type 2. Its holder wraps the skin's mode window, and its mode
 * and soft-key views are the skin's views at index 2. CallHistoryList rows pass it as their item
 * context.
 */
package call.dir;

import cip.comp.CallItem;
import cip.comp.ComponentHolder;
import cip.display.ModeView;
import cip.display.Skin;
import cip.display.SoftKeyView;

public final class DialContext implements CallItem {
	
	public static final CallItem INSTANCE = new DialContext();
	
	private DialContext() {
		
	}

	@Override
	public Object createHolder() {
		return new ComponentHolder(Skin.modeWindow.getRootView(), Skin.modeWindow);
	}

	@Override
	public Object /* ModeView */ getModeView() {
	    return Skin.getView(ModeView.class, 2);
	}

	@Override
	public Object /* SoftKeyView */ getSoftKeyView() {
	    return (SoftKeyView) Skin.getView(SoftKeyView.class, 2);
	}

	@Override
	public int getType() {
		return 2;
	}

}
