package cip.service;

import app.AppEvent;
import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.comp.ComponentView;
import cip.comp.Feature;
import cip.comp.ItemContext;
import cip.authui.NodeWrapper;
import cip.authui.UniqueNamedComponent;

/**
 * The Xsi Feature Factory creates the XSI service view and its controller
 */
public class XsiFeatureFactory extends UniqueNamedComponent
{
	@Override
	protected String baseName()
	{
		return "XSI";
	}

    /**
     * Unlike createView, this builds only the view, and it passes the event through.
     */
    protected Object createUnit(Object kind, CallItem data, AppEvent event)
    {
        return ViewFactory.createView(kind, data, event);
    }

    @Override
    public CallNode createView(
		Object kind,
		String layoutName,
		ItemContext params,
		Feature features)
	{
		// One NodeWrapper is shared by the stream model and the node, and both are tied
		// to this component's instanceId.
		Object view = ViewFactory.createView(kind, params.getCallItem(), features);
		ComponentModel model = new ComponentModel(view); 
		NodeWrapper viewFactory = 
			new NodeWrapper(model);
		
		XsiServiceModel streamModel = new XsiServiceModel(instanceId, kind, viewFactory, features);

		CallNode node = new CallNode(streamModel, viewFactory, new NodeRef(instanceId), params);
		// the node comes with its controller, whoever makes it (a page, or a menu item)
		node.setController(createController(params.getCallItem(), features));
		return node;
	}

    @Override
    public ItemController createController(CallItem kind, Feature features)
	{
		// The controller carries the same instanceId as the views this component makes.
		return new AppFeature(instanceId, kind, features);
	}
}
