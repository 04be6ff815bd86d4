package cip.g3.menuapp;

import cip.comp.CallItem;
import cip.comp.ComponentHolder;
import cip.display.ModeView;
import cip.display.Skin;
import cip.display.SoftKeyView;

/**
 * Utility-Class containing the service-interface instances layed out for the ApplicationsMenuApp.
 * 
 */
public final class MenuAppComponents implements CallItem {
	
	/**
	 * the INSTANCE of this class
	 */
	public static final CallItem INSTANCE = new MenuAppComponents();
	
	
	/**
	 * Private, so INSTANCE stays the only instance.
	 */
	private MenuAppComponents() {
		// nothing to do
	}
	
	/* (non-Javadoc)
	 * @see cip.comp.CallItem#createComponent()
	 */
	@Override
	public Object createHolder() {
		// Each call builds a new holder around the skin's mode view.
		return new ComponentHolder(Skin.modeWindow.getBounds(),
				Skin.modeWindow);
	}
	
	/* (non-Javadoc)
	 * @see cip.comp.CallItem#getModeView()
	 */
	@Override
	public Object getModeView() {
		// Type 9 is used here, in getSoftKeyView and in getType; keep the three in step.
		return Skin.getView(ModeView.class, 9);
	}
	
	/* (non-Javadoc)
	 * @see cip.comp.CallItem#getSoftKeyView()
	 */	
	@Override
	public Object getSoftKeyView() {
		return (SoftKeyView) Skin.getView(SoftKeyView.class, 9);
	}
	
	/* (non-Javadoc)
	 * @see cip.comp.CallItem#getType()
	 */
	@Override
	public int getType() {
		return 9;
	}
}
