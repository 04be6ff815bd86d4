package cip.authui;

import cip.core.ItemList;

/**
 * The model of an application's overview that shows one item at a time: setting an item
 * closes the views of the one before and opens the new item's view. The overview can be
 * made visible or hidden.
 */
public class MenuModel extends OverviewModel {
    private boolean visible = false;

    public MenuModel(String name, Object data) {
        super(name, data);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }

    /** The items the model describes. */
    public ItemList getDescriptor() {
        return items;
    }
}
