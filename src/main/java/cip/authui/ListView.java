package cip.authui;

import app.AppEvent;
import cip.comp.ItemRoot;
import cip.core.ItemList;

/**
 * A list screen of a kind (its screen name) hanging from a root, with a help key and the
 * event that returns to its parent. Its soft keys come from {@link #createButtons()}, the list
 * is (re)loaded by {@link #reloadList()} when it is shown, its soft keys go to
 * {@link #handleFeature(AppEvent, int)}; highlighting, activating (selecting) and acting on
 * an item have hooks of their own.
 */
public abstract class ListView extends ListScreen {
    protected final ScreenName screenName;
    protected final String helpKey;
    protected final ItemRoot root;
    protected final AppEvent homeEvent;
    protected final int selectHelp;
    protected final int backHelp;
    /** The items of the list. */
    protected final ItemList list;

    protected ListView(String name, ScreenName screenName, String helpKey, ItemRoot root, AppEvent homeEvent,
            int selectHelp, int backHelp) {
        super(name, new ListModel(name), (screenName == null) ? null : screenName.getName(), null, homeEvent);
        this.screenName = screenName;
        this.helpKey = helpKey;
        this.root = root;
        this.homeEvent = homeEvent;
        this.selectHelp = selectHelp;
        this.backHelp = backHelp;
        this.list = listModel.items;
    }

    private final java.util.Vector children = new java.util.Vector();

    /** Adds a node opened from this list (the details of an item). */
    public void addChild(cip.comp.CallNode node) {
        if (node != null && !children.contains(node)) {
            children.addElement(node);
        }
    }

    public void removeChild(cip.comp.CallNode node) {
        children.removeElement(node);
    }

    /** Opens a child's view on top for this list's application. */
    public void openChild(cip.comp.ComponentView view) {
        if (view instanceof cip.comp.ScreenView) {
            ((cip.comp.ScreenView) view).open(getApplicationProxy());
        } else if (view != null) {
            view.show();
        }
    }

    public ScreenName getScreenName() {
        return screenName;
    }

    public String getHelpKey() {
        return helpKey;
    }

    /** The soft keys: Select and Back. */
    protected AppEvent[] createButtons() {
        return new AppEvent[] { SoftKeyActions.create(SoftKeyActions.SELECT, selectHelp), null,
                SoftKeyActions.create(SoftKeyActions.BACK, backHelp) };
    }

    /** Loads the list again; nothing by default. */
    protected void reloadList() {
    }

    /** Redraws the list after its items changed. */
    public void refreshList() {
        refresh();
    }

    /** The details shown changed; the list is drawn again. */
    protected void refreshDetails() {
        refresh();
    }

    /** A soft key: Select acts on the selected item, Back closes the list. */
    protected void handleFeature(AppEvent event, int source) {
        final Object data = event.getData();
        if (data == SoftKeyActions.SELECT) {
            onItemAction(getSelectedIndex());
        } else if (data == SoftKeyActions.BACK) {
            removeMe();
        } else {
            deferFeature(event, source);
        }
    }

    /** The item was selected (activated). */
    protected void onItemActivated(int index) {
    }

    /** The user acts on the item; it is activated by default. */
    protected void onItemAction(int index) {
        onItemActivated(index);
    }

    /** The item became the highlighted one. */
    protected void onItemHighlighted(String itemName) {
    }

    /** The list is no longer shown. */
    protected void onDeactivate() {
    }

    /** Stops hearing what the list listened to. */
    protected void detachListeners() {
    }

    @Override
    protected void configureTitle() {
        reloadList();
    }

    @Override
    protected AppEvent[] createFeatures() {
        return createButtons();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        setDynamicFeatures(createButtons());
    }

    @Override
    protected void onExit() {
        super.onExit();
        onDeactivate();
        detachListeners();
    }

    @Override
    protected void featureInvoked(AppEvent feature, int reason) {
        handleFeature(feature, reason);
    }

    @Override
    protected void onSelect(int index) {
        onItemActivated(index);
    }

    @Override
    protected void onListIndexChanged(int index) {
        super.onListIndexChanged(index);
        onItemHighlighted(selectedItemName);
    }
}
