package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Attaches items, inserts or replaces them by index, and sets layout and listener; itemFactory is
 * shared by every implementation.
 */
public interface FormItemContainer extends ConfigSubsystem {
    public static final ComponentFamily itemFactory = new ImageTextItemFactory();
    
    public void attachItem(Item item);

    public void setItemLayout(int layout);
    
    public void refresh();
    
    public void insertItem(int i, Item item);

    public void setItemAt(int i, Item item);
    
    public void setItemListener(ItemStateListener itemlistener);
}
