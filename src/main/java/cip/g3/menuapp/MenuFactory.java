/*
 * Builds the application menu screen for the menu's overview item. createView wraps the item and
 * its auto-play feature in a descriptor, a component model and a node wrapper, hands that wrapper
 * to a new AppMenuScreen with an empty list model, and returns the screen and wrapper together in
 * a CallNode.
 */
package cip.g3.menuapp;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.comp.ItemContext;
import cip.authui.ComponentDescriptor;
import cip.authui.ListItemNode;
import cip.authui.ListModel;
import cip.authui.NodeWrapper;
import cip.authui.UniqueNamedComponent;

/**
 * Factory that creates the application menu screen
 *
 */
public class MenuFactory extends UniqueNamedComponent {

	@Override
	public CallNode createView(final Object model, final String viewPlugin,
			final ItemContext context, final Feature autoPlay) {
		
		ComponentDescriptor componentDescriptor = 
			new ComponentDescriptor(context.getItem(),autoPlay);
		
		ComponentModel componentModel = 
			new ComponentModel(componentDescriptor);
		
		NodeWrapper wrapper = new NodeWrapper(componentModel);
		
		// The list model is passed in non-null, so AppMenuScreen never makes its own; instanceId
		// names the model, the screen and the node reference.
		AppMenuScreen view = new AppMenuScreen(instanceId,
				new ListModel(
						instanceId), viewPlugin, wrapper, autoPlay);
		
		NodeRef callNodeRef = new NodeRef(instanceId);
		return new CallNode(view, wrapper, callNodeRef, context);
	}

	/**
	 * Name base for this factory, distinct from the APPMENU_ITEM base of MenuItemFactory.
	 */
	@Override
	protected String baseName() {
		return "APPMENU";
	}

	@Override
	public ItemController createController(final CallItem item, final Feature autoPlay) {
		// The controller is a plain ListItemNode, unlike the item controllers of MenuItemFactory.
		return new ListItemNode(instanceId, item, autoPlay);
	}
}
