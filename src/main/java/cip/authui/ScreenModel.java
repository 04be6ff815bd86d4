package cip.authui;

import cip.comp.CallNode;
import cip.comp.ItemContext;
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

    public ScreenModel(String name) {
        this(name, null);
    }

    /**
     * Adds the item unless it is there already. A menu item whose factory is a
     * {@link ViewProvider} opens its view: the factory makes the node (and its controller),
     * which becomes a child of this model, shown on top of the screen.
     */
    public void addItem(Object item) {
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) == item) {
                    return;
                }
            }
            items.add(item);
        }
        if (item instanceof MenuItem) {
            openView((MenuItem) item);
        }
    }

    private void openView(MenuItem item) {
        final CallNode node = item.createNode(null);
        if (node != null) {
            addChild(node);
        }
    }

    /** Removes the item and closes the views it opened. */
    public boolean removeItem(Object item) {
        final boolean removed = items.remove(item);
        for (java.util.Enumeration e = getChildren(); e.hasMoreElements();) {
            final CallNode node = (CallNode) e.nextElement();
            if (node.getContext() instanceof ItemContext && ((ItemContext) node.getContext()).getItem() == item) {
                removeChild(node);
            }
        }
        return removed;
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

    /** Shows the item instead of the ones before. */
    public void setItem(MenuItem item) {
        final Object[] old;
        synchronized (items) {
            old = new Object[items.size()];
            for (int i = 0; i < old.length; i++) {
                old[i] = items.get(i);
            }
        }
        for (int i = 0; i < old.length; i++) {
            if (old[i] != item) {
                removeItem(old[i]);
            }
        }
        if (item != null) {
            addItem(item);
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
