package cip.authui;

/**
 * The items of a menu screen, named.
 */
public class Menu extends ListModel {
    public Menu(String name) {
        super(name);
    }
}
