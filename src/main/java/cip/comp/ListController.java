package cip.comp;

/**
 * Keeps the items a window shows as a list and which of them is selected.
 */
public class ListController {
    private final Object host;
    private Object[] items = new Object[0];
    private int selection = 0;

    public ListController(Object host) {
        this.host = host;
    }

    public Object getHost() {
        return host;
    }

    /** The items shown and the position of the selected one. */
    public void setItems(Object[] items, int selection) {
        this.items = (items == null) ? new Object[0] : items;
        this.selection = Math.max(0, Math.min(selection, this.items.length - 1));
    }

    public Object[] getItems() {
        return items;
    }

    public int getSelection() {
        return selection;
    }

    public Object getSelectedItem() {
        return (items.length == 0) ? null : items[selection];
    }
}
