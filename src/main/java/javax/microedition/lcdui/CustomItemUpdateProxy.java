package javax.microedition.lcdui;

import cip.midp.ui.PairedActions;

/**
 * activate repaints the custom item; deactivate invalidates it.
 */
class CustomItemUpdateProxy implements PairedActions {

	final CustomItem customItem;

	CustomItemUpdateProxy(CustomItem customItem) {
		this.customItem = customItem;
	}

	@Override
	public void activate() {
		customItem.repaintImpl();
	}

	@Override
	public void deactivate() {
		customItem.invalidateImpl();
	}
}
