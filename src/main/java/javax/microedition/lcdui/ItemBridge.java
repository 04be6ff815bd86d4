/*
 * Adapter through which ItemCommandSink calls reach one Item's Impl methods; commands, the command
 * listener, label, layout, preferred size and state-change notices each map to a single call with
 * arguments unchanged and no state kept here.
 */
package javax.microedition.lcdui;

import cip.midp.ui.ItemCommandSink;

class ItemBridge implements ItemCommandSink {
    final Item item;
    
    ItemBridge(Item item){
        this.item  = item;
    }

    @Override
    public void addCommand(Command itemCommand) {
        item.addCommandImpl(itemCommand);
    }

    @Override
    public void removeCommand(Command itemCommand) {
        item.removeCommandImpl(itemCommand);
    }

    @Override
    public void setDefaultCommand(Command itemCommand) {
        item.setDefaultCommandImpl(itemCommand);
    }

    @Override
    public void setItemCommandListener(ItemCommandListener itemCommandListener) {
        item.setItemCommandListenerImpl(itemCommandListener);
    }

    @Override
    public void setLabel(String label) {
        item.setLabelImpl(label);
    }

    @Override
    public void setLayoutMode(int mode) {
        // setLayoutMode maps onto setLayoutImpl, so the mode arrives as the Item's layout value.
        item.setLayoutImpl(mode);
    }

    @Override
    public void setPreferredSize(int width, int height) {
        item.setPreferredSizeImpl(width, height);
    }

    @Override
    public void notifyStateChanged() {
        item.notifyStateChangedImpl();
    }
}
