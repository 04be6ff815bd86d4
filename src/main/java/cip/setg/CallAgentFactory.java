/*
 * Component factory for call views: each view wraps a CallAgentModel built from the instance id,
 * the title and the feature, and each controller is a CallListItem under the same instance id.
 */
package cip.setg;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.comp.ItemContext;
import cip.authui.CallListItem;
import cip.authui.UniqueNamedComponent;

public final class CallAgentFactory extends UniqueNamedComponent
{
	@Override
	protected String baseName()
	{
		return "CALLAGENT";
	}
			
	@Override
	public CallNode createView(Object data, String title, ItemContext context, Feature feature)
	{
		ComponentModel model = new ComponentModel();
		
		// The data must be an Integer, or the cast throws a ClassCastException.
		CallAgentModel call = new CallAgentModel(
			instanceId,		
			(Integer) data,
			title,
			feature
		);
		
		// The preview feature is given a newly made ComponentModel, separate from the call model.
		return new CallNode(call, new PreviewFeature(model), new NodeRef(instanceId), context);
	}

	@Override
	public boolean accepts(Object data)
	{
		// Every kind of data is accepted here; createView still needs an Integer.
		return true;
	}

	@Override
	public ItemController createController(CallItem view, Feature feature)
	{
		return new CallListItem(instanceId, view, feature);
	}
}
