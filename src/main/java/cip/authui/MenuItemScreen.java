package cip.authui;

import cip.comp.ApplicationProxy;
import cip.comp.CallNode;

/**
 * The model of a screen opened for a menu item: its root node is the item's view, made by
 * the item's factory. It is resumed and hidden with the screen and cleaned up at its end.
 */
public class MenuItemScreen extends MenuModel {
    /** The node of the item's view, or null when the item has none. */
    public CallNode rootNode;
    private final MenuItem item;
    private final boolean needsExit;
    private ApplicationProxy applicationProxy = new ApplicationProxy(null);

    /**
     * @param needsExit whether the screen offers a way out (an Exit soft key)
     */
    public MenuItemScreen(MenuItem item, boolean needsExit) {
        super((item == null) ? "" : item.getLabel(), item);
        this.item = item;
        this.needsExit = needsExit;
        this.rootNode = (item == null) ? null : item.createNode(null);
        if (rootNode != null) {
            addChild(rootNode);
        }
    }

    public MenuItem getMenuItem() {
        return item;
    }

    public boolean needsExit() {
        return needsExit;
    }

    public ApplicationProxy getApplicationProxy() {
        return applicationProxy;
    }

    public void setApplicationProxy(ApplicationProxy proxy) {
        this.applicationProxy = proxy;
    }

    /** The screen is resumed. Nothing by default. */
    public void onResume() {
    }

    /** The screen is hidden. Nothing by default. */
    public void onHide() {
    }

    /** The screen ends (see {@link #cleanup()}). */
    public final void end() {
        cleanup();
    }

    /** The screen ends: its root node goes. */
    protected void cleanup() {
        if (rootNode != null) {
            removeChild(rootNode);
        }
    }
}
