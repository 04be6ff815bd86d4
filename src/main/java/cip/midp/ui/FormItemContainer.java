package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Attaches items, inserts or replaces them by index, deletes one or all, and sets the listener; itemFactory is
 * shared by every implementation.
 */
public interface FormItemContainer extends ConfigSubsystem {
    public static final ComponentFamily itemFactory = new FormItemContainerFamily();
    
    public void attachItem(Item item);

    public void deleteItem(int index);
    
    public void deleteAllItems();
    
    public void insertItem(int i, Item item);

    public void setItemAt(int i, Item item);
    
    public void setItemListener(ItemStateListener itemlistener);
}
