package cip.authui;

import cip.core.ArrayItemList;
import cip.core.ItemList;

/**
 * The model of a menu screen: its items (menu items), which of them is selected and
 * whether the list is expanded.
 */
public class ScreenModel extends ScreenIdentifier {
    protected final ItemList items = new ArrayItemList();
    private int selected = -1;
    private boolean expanded = false;

    public ScreenModel(String name, Object data) {
        super(name, data);
    }

    /** Adds the item unless it is there already. */
    public void addItem(Object item) {
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) == item) {
                    return;
                }
            }
            items.add(item);
        }
    }

    public boolean removeItem(Object item) {
        return items.remove(item);
    }

    /** Replaces the item at the index, or adds it at the end. */
    public void setItem(int index, Object item) {
        synchronized (items) {
            if (index >= 0 && index < items.size()) {
                items.remove(items.get(index));
                items.insert(index, item);
            } else {
                items.add(item);
            }
        }
    }

    public Object getItem(int index) {
        return (index >= 0 && index < items.size()) ? items.get(index) : null;
    }

    public int getItemCount() {
        return items.size();
    }

    public ItemList getItems() {
        return items;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int index) {
        selected = index;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
