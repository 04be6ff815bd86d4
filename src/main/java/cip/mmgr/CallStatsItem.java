/*
 * Builds the screen node for call statistics from three parts: a view that wraps
 * CallStatsFullDisplay around the context's call item, a CallStatsModel, and a NodeRef. All three
 * are named from getName, so both the node reference and the model's listener id are CallStats.
 */
package cip.mmgr;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.comp.ItemContext;
import cip.comp.ItemType;

public final class CallStatsItem
        extends ItemType
{
	protected String  getName()  {return("CallStats");}

	@Override
	public CallNode createNode(Object data,
	                                    String title,
	                                    ItemContext context,
	                                    Feature feature)
	{
		CallItem item = context.getCallItem();
		NodeRef nodeReference = new NodeRef(getName());

		cip.authui.NodeWrapper view = new cip.authui.NodeWrapper(new ComponentModel(new CallStatsFullDisplay(item,feature)));

		CallStatsModel model = new CallStatsModel(getName(),feature,title);

		return(new CallNode(view,model,nodeReference,context));
	}
}
