/*
 * Builds the menu nodes for directory entries: createView wraps a PhoneServicesScreen in a
 * CallNode, and createController gives each item a ListItemNode, both keyed by the inherited
 * instanceId.
 */
package cip.service;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.comp.ItemContext;
import call.dir.DirectoryEntry;
import cip.authui.ComponentDescriptor;
import cip.authui.ListItemNode;
import cip.authui.NodeWrapper;
import cip.authui.UniqueNamedComponent;

final public class MenuModelFactory extends UniqueNamedComponent
{

    @Override
    protected String baseName() {
        return "MENU";
    }

    @Override
    public CallNode createView(Object model,String accel,
                               ItemContext ctx, Feature alm){
        ComponentDescriptor descriptor = new ComponentDescriptor(ctx.getCallItem(),alm);
        ComponentModel componentModel = new ComponentModel(descriptor);
        NodeWrapper factory = new NodeWrapper(componentModel);
        // One NodeWrapper goes to both the screen and the CallNode, so both share one
        // ComponentModel built from the context's item; a model that is not a DirectoryEntry fails
        // the cast.
        return new CallNode( new PhoneServicesScreen(
            instanceId,((DirectoryEntry)model).second,
            ((DirectoryEntry)model).first,
            factory,alm),
        factory,new NodeRef(instanceId),ctx);
    }
    
    @Override
    public ItemController createController(CallItem item,Feature alm){
        return new ListItemNode(instanceId,item,alm);
    }
}
