package cip.g3.menuapp;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.ItemController;
import cip.comp.Feature;
import cip.comp.ItemContext;
import cip.authui.UniqueNamedComponent;

/**
 * Factory that creates the menu-items to be shown in the navigation list
 *
 */
public class MenuItemFactory extends UniqueNamedComponent {

	@Override
	protected String baseName() {
		return "APPMENU_ITEM";
	}

	/**
	 * Items from this factory have no view node; only a controller is created.
	 */
	@Override
	public CallNode createView(final Object model, final String viewPlugin, final ItemContext context, final Feature autoPlay) {
		return null;
	}

	@Override
	public ItemController createController(final CallItem item, final Feature autoPlay) {
		// Each item controller is a MenuAppListItem tied to this factory's instance id.
		return new MenuAppListItem(instanceId, item, autoPlay);
	}
}
