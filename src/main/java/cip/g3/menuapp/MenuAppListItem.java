/*
 * List item controller that MenuItemFactory creates for each entry of the menu list.
 */
package cip.g3.menuapp;

import app.AppEvent;
import cip.comp.ListItemState;
import cip.authui.CallListItem;

/*
 * List item of the ApplicationsMenuApp.
 *
 */
public class MenuAppListItem extends CallListItem {
	
	public MenuAppListItem(String instanceId, ListItemState state, AppEvent autoPlay) {
		super(instanceId, state, autoPlay);
	}

	/**
	 * Frees only the component's soft keys and does not call the superclass release.
	 */
	@Override
	public void release() {
		component.releaseSoftKeys();
	}

}
