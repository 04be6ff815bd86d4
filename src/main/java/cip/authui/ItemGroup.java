package cip.authui;

/**
 * A named group of list items.
 */
public class ItemGroup extends Menu {
    public ItemGroup(String name) {
        super(name);
    }
}
