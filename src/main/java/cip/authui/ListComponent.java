package cip.authui;

import app.AppEvent;
import cip.comp.ItemRoot;

/**
 * A list screen whose items are kept in an item group: the list view under the names its
 * subclasses use. The soft keys come from {@link #buildFeatures()}, the data is loaded by
 * {@link #loadHistory()} before the list is first shown, {@link #rebuildItems()} shows the
 * group's items; selecting, focusing and choosing an item and disposing of the list have hooks
 * of their own.
 */
public abstract class ListComponent extends ListView {
    /** The items shown. */
    protected ItemGroup itemGroup;

    protected ListComponent(String name, ItemGroup group, String baseName, ItemRoot parent, AppEvent homeEvent,
            int selectHelp, int backHelp) {
        super(name, (baseName == null) ? null : new ScreenName(baseName), baseName, parent, homeEvent, selectHelp,
                backHelp);
        this.itemGroup = (group == null) ? new ItemGroup(name) : group;
    }

    /** The soft keys of the list. */
    protected abstract AppEvent[] buildFeatures();

    /** Loads the data the items are made from. */
    protected abstract void loadHistory();

    /** Shows the items of the group. */
    protected void rebuildItems() {
        setList(itemGroup.items);
    }

    /** The item was selected. */
    protected void onItemSelected(int index) {
    }

    /** The item became the highlighted one. */
    protected void onFocusItem(String key) {
    }

    /** The highlighted item was chosen. */
    protected void onSelectItem(String key) {
    }

    /** The list is taken away for good. */
    protected void onDispose() {
    }

    /** The data is loaded before the list is shown the first time. */
    public void activate() {
        if (!isInitialized()) {
            loadHistory();
        }
        super.activate();
    }

    protected AppEvent[] createButtons() {
        return buildFeatures();
    }

    protected void onItemActivated(int index) {
        onItemSelected(index);
    }

    protected void onItemHighlighted(String itemName) {
        onFocusItem(itemName);
    }

    protected void onItemFocused(String itemName) {
        onSelectItem(itemName);
    }

    protected void removeMe() {
        super.removeMe();
        onDispose();
    }
}
