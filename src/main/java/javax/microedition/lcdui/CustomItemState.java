/*
 * Holds a custom item's owner, layout bounds (empty at first) and visibility flag (false at
 * first).
 */
package javax.microedition.lcdui;

import cip.display.Rect;

class CustomItemState {

	public Rect bounds;
	public boolean visible;

	final CustomItem owner;

	CustomItemState(CustomItem owner) {
		this.owner = owner;

		bounds = new Rect(0, 0, 0, 0);
		visible = false;
	}
}
