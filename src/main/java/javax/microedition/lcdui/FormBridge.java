package javax.microedition.lcdui;

import cip.midp.ui.FormItemContainer;

/**
 * Maps FormItemContainer calls onto Form: deleteItem deletes the item at index, deleteAllItems deletes
 * all items, and the rest map by name.
 */
class FormBridge implements FormItemContainer {
    final Form form;

    FormBridge(Form fomr){
        this.form = fomr;
    }

    @Override
    public void attachItem(Item item) {
        form.appendImpl(item);
    }

    @Override
    public void deleteItem(int index) {
        form.deleteImpl(index);
    }

    @Override
    public void deleteAllItems() {
        form.deleteAllImpl();
    }
    
    @Override
    public void insertItem(int index, Item item) {
        form.insertImpl(index, item);
    }

    @Override
    public void setItemAt(int index, Item item) {
        form.setImpl(index, item);
    }
    
    @Override
    public void setItemListener(ItemStateListener l) {
        form.setItemStateListenerImpl(l);
    }
}
