/*
 * Adapts a CustomItem to PairedActions: repaint and invalidate each call the item's Impl
 * counterpart, and the proxy keeps no state of its own.
 */
package javax.microedition.lcdui;

import cip.midp.ui.PairedActions;

/**
 * Forwards repaint and invalidate to the custom item.
 */
class CustomItemUpdateProxy implements PairedActions {

	final CustomItem customItem;

	CustomItemUpdateProxy(CustomItem customItem) {
		this.customItem = customItem;
	}

	@Override
	public void repaint() {
		customItem.repaintImpl();
	}

	@Override
	public void invalidate() {
		customItem.invalidateImpl();
	}
}
