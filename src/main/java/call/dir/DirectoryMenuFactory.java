package call.dir;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.comp.ItemContext;
import cip.authui.ComponentDescriptor;
import cip.authui.ListItemNode;
import cip.authui.NodeWrapper;
import cip.authui.UniqueNamedComponent;

/// Use to instantiate a call history component from a menu
public final class DirectoryMenuFactory extends UniqueNamedComponent
{
	@Override
	protected String baseName()
	{
		return "MENU";
	}
	
	/**
	 * data must be a DirectoryEntry, or the cast throws ClassCastException. Its second field is
	 * passed before the first.
	 */
	@Override
	public CallNode createView(
		Object data, String title, ItemContext context, Feature feature)
	{
		// Descriptor built from the context definition and the feature.
		ComponentDescriptor descriptor = new ComponentDescriptor(context.getDefinition(), feature);
		
		// This is the model stored in the descriptor.
		ComponentModel model = new ComponentModel(descriptor);
		
		// This is the runtime wrapper which contains the model
		NodeWrapper runtime = new NodeWrapper(model);
		
		// The model and the node reference share instanceId, so a node maps back to its model.
		return new CallNode(
			new DirMenuModel(instanceId, ((DirectoryEntry)data).second,
			((DirectoryEntry)data).first, runtime, feature), runtime,
			new NodeRef(instanceId), context);
	}

	@Override
	public ItemController createController(CallItem parent,
		Feature feature)
	{
		return new ListItemNode(instanceId, parent, feature);
	}
}
