/*
 * Form item data for a Spacer that starts invisible. Its view is an EmptyItemView named through
 * uniqueName("SpacerItem"), with a Feature carrying the inherited label.
 */
package javax.microedition.lcdui;

import cip.comp.CallItem;
import cip.comp.Feature;
import cip.midp.ui.EmptyItemView;
import cip.midp.ui.FormItemData;
import cip.midp.ui.ItemView;

class SpacerItemPeer extends FormItemData {

	final Spacer spacer;

	public SpacerItemPeer(Spacer spacer) {
		super(spacer, null);

		this.spacer = spacer;

		visible = false;
	}

	@Override
	public ItemView createView(CallItem proxy) {
		return new EmptyItemView(uniqueName("SpacerItem"), proxy,
				new Feature(label, true, 0, this));
	}
}
