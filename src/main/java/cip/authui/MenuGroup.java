package cip.authui;

/**
 * A named menu screen whose items are grouped under it (the directories, the CTL entries).
 */
public class MenuGroup extends MenuScreen {
    public MenuGroup(String name) {
        super(name, new Menu(name), name, null, null, 0, 0);
    }
}
