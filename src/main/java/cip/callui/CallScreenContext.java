package cip.callui;

import cip.comp.CallItem;
import cip.comp.ComponentHolder;
import cip.display.CallBubbleView;
import cip.display.Skin;
import cip.display.SoftKeyView;

/**
 * The skin context of the call screens (8): the line window, the call bubble view and its soft keys
 */
public final class CallScreenContext implements CallItem {
	/**
	 * Single shared instance; the private constructor prevents others.
	 */
	public final static CallItem INSTANCE = new CallScreenContext();

	private CallScreenContext() { 
	}

	/* (non-Javadoc)
	 * @see cip.comp.CallItem#createHolder()
	 */
	@Override
	public Object createHolder() {
		return new ComponentHolder(Skin.lineWindow.getContentOrigin(), Skin.lineWindow);
	}

	/* (non-Javadoc)
	 * @see cip.comp.CallItem#createBubbleView()
	 */
	@Override
	public Object getModeView() {
		// The 8 passed to getView matches getType(), and createSoftKeyView() uses it too; keep all
		// three in step.
		return Skin.getView(CallBubbleView.class, 8);
	}

	/* (non-Javadoc)
	 * @see cip.comp.CallItem#getType()
	 */
	@Override
	public int getType() {
		return 8;
	}

	/* (non-Javadoc)
	 * @see cip.comp.CallItem#createSoftKeyView()
	 */
	@Override
	public Object getSoftKeyView() {
		return (SoftKeyView) Skin.getView(SoftKeyView.class, 8);
	}
}
