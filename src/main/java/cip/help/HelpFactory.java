/*
 * Builds the help screen of a topic when a help item is opened. createView wraps the context's
 * item and auto-play feature in a component model, gives a new HelpScreen an empty list model and
 * the topic, and returns the screen as a call node. createController gives the item a plain list
 * item controller.
 */
package cip.help;

import cip.authui.ComponentDescriptor;
import cip.authui.ListItemNode;
import cip.authui.ListModel;
import cip.authui.NodeWrapper;
import cip.authui.UniqueNamedComponent;
import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.comp.ItemContext;

/**
 * Factory that creates the help screen of a topic (the data of the item it opens from).
 */
public class HelpFactory extends UniqueNamedComponent {

	@Override
	public CallNode createView(final Object model, final String viewPlugin,
			final ItemContext context, final Feature autoPlay) {
		NodeWrapper wrapper = new NodeWrapper(new ComponentModel(new ComponentDescriptor(context.getItem(), autoPlay)));
		// The model passed in must be a HelpTopic or the cast throws. HelpScreen uses the view
		// plugin name as its title.
		HelpScreen view = new HelpScreen(instanceId, new ListModel(instanceId), viewPlugin, wrapper, autoPlay,
				(HelpTopic) model);
		return new CallNode(view, wrapper, new NodeRef(instanceId), context);
	}

	@Override
	protected String baseName() {
		return "HELP";
	}

	@Override
	public ItemController createController(final CallItem item, final Feature autoPlay) {
		return new ListItemNode(instanceId, item, autoPlay);
	}
}
