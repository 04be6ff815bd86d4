package cip.g3.menuapp;

import app.AppEvent;
import cip.comp.ListItemState;
import cip.authui.CallListItem;

/*
 * List item of the ApplicationsMenuApp.
 *
 */
public class MenuAppScreen extends CallListItem {
	
	public MenuAppScreen(String instanceId, ListItemState state, AppEvent autoPlay) {
		super(instanceId, state, autoPlay);
	}

	@Override
	public void release() {
		// Releasing an item only releases the component's soft keys.
		component.releaseSoftKeys();
	}

}
