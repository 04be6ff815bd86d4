package cip.authui;

import cip.core.ArrayItemList;
import cip.core.ItemList;

/**
 * The items of a list screen.
 */
public class ListModel {
    private final String name;
    /** The items, in the order they are shown. */
    public final ItemList items = new ArrayItemList();

    public ListModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
