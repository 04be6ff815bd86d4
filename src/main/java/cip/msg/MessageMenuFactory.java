/*
 * Registers under the base name "MENU" and builds MessageMenu nodes. createView creates one
 * NodeWrapper over a ComponentDescriptor and ComponentModel, and both the menu and its CallNode
 * share it. createController makes the matching ListItemNode with the same instanceId.
 */
package cip.msg;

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

public final class MessageMenuFactory extends UniqueNamedComponent
{
    @Override
    protected String baseName()
    {
        
        return "MENU";
    }

    @Override
    public CallNode createView(Object data, String uri, ItemContext descriptor, Feature root)
    {
        // data must be a DirectoryEntry; any other type makes this cast throw.
        DirectoryEntry mdrecord=(DirectoryEntry)data;
        ComponentDescriptor cd = new ComponentDescriptor(descriptor.getCallItem(),root);

        ComponentModel cm = new ComponentModel(cd);

        NodeWrapper wrapper = new NodeWrapper(cm);

        // The menu's title is instanceId, its url is the entry's second and its model is the
        // entry's first.
        return new CallNode(new MessageMenu(instanceId,mdrecord.second,mdrecord.first,wrapper,root),wrapper,new NodeRef(instanceId),descriptor);

    }

    @Override
    public ItemController createController(CallItem modeType, Feature subMode)
    {

        return new ListItemNode(instanceId,modeType,subMode);
    }
   
}
