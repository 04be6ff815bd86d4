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

    /** Hears the list's entries change: the list is drawn again. */
    protected final cip.comp.Feature.ChangeListener itemListener = new cip.comp.Feature.ChangeListener() {
        public void featureChanged(cip.comp.Feature feature) {
            refresh();
        }
    };

    private final java.util.Vector children = new java.util.Vector();

    /** Adds a node opened from this list (the details of an item). */
    public void addChild(cip.comp.CallNode node) {
        if (node != null && !children.contains(node)) {
            children.addElement(node);
        }
    }

    public void removeChild(cip.comp.CallNode node) {
        if (children.removeElement(node)) {
            onChildChanged(0, node, null);
        }
    }

    /** Whether nodes opened from this list are still open. */
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /** A child node was closed (change type 0) or changed. Nothing by default. */
    public void onChildChanged(int changeType, Object data1, Object data2) {
    }

    /** Opens a child's view on top for this list's application; the list is deselected. */
    public void openChild(cip.comp.ComponentView view) {
        onDeselect();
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

    /** Whether the list was activated (its listeners attached) once. */
    public boolean isInitialized() {
        return initialized;
    }

    private boolean initialized = false;

    /** Starts hearing what the list listens to; called each time the list is activated, first. */
    protected void attachListeners() {
    }

    /** The status (count) of the list changed; the list is drawn again. */
    protected void updateStatus() {
        refresh();
    }

    /** Replaces the items of the list by those given and draws it again. */
    public void setList(ItemList items) {
        if (items != list) {
            list.clear();
            for (cip.core.ItemIterator it = items.iterator(); it.hasNext();) {
                list.add(it.next());
            }
        }
        if (selectedIndex >= list.size()) {
            selectedIndex = Math.max(0, list.size() - 1);
            selectedRow = selectedIndex;
        }
        selectedItemName = (list.size() > 0) ? keyAt(selectedIndex) : null;
        refresh();
    }

    /** Takes every item out of the list. */
    public void clearList() {
        list.clear();
    }

    /** The menu item with the key, or null. */
    public MenuItem getMenuItem(String itemKey) {
        final Object item = getListItem(itemKey);
        return (item instanceof MenuItem) ? (MenuItem) item : null;
    }

    /** The item at the position, or null. */
    public Object getListItem(int index) {
        return getItem(index);
    }

    /** Moves the highlight to the item with the key. */
    public void notifyHighliteThisToView(String itemKey) {
        final int index = getListItemNumber(itemKey);
        if (index >= 0) {
            moveSelection(index - selectedIndex);
        }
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

    /** The item has the focus of the active list (the list was activated with it). */
    protected void onItemActivated(int index) {
    }

    /**
     * The user acts on the item (selects it): the item's own screen (the node its factory makes)
     * is opened over the list, or else (no such factory) the item is activated.
     */
    protected void onItemAction(int index) {
        final Object item = getListItem(index);
        final cip.comp.CallNode node = (item instanceof MenuItem) ? ((MenuItem) item).createNode(getApplicationProxy()) : null;
        if (node != null) {
            addChild(node);
            openChild(node.getView());
        } else {
            onItemActivated(index);
        }
    }

    /** The item became the highlighted one. */
    protected void onItemHighlighted(String itemName) {
    }

    /** The highlighted item was chosen (before it is activated). */
    protected void onItemFocused(String itemName) {
    }

    /** The list is covered (a child opened over it, or its application suspended). */
    protected void onDeselect() {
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

    /**
     * The list is activated: its listeners are attached, its items loaded, its soft keys and
     * status set, and the focused item (if any) activated.
     */
    @Override
    protected void onActivate() {
        attachListeners();
        initialized = true;
        super.onActivate();
        setDynamicFeatures(createButtons());
        updateStatus();
        if (getItemCount() > 0) {
            onItemActivated(selectedIndex);
        }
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
    protected void onSuspend() {
        onDeselect();
    }

    /** The user chose the item: it is focused and acted on. */
    @Override
    protected void onSelect(int index) {
        onItemFocused(keyAt(index));
        onItemAction(index);
    }

    @Override
    protected void onListIndexChanged(int index) {
        super.onListIndexChanged(index);
        onItemHighlighted(selectedItemName);
    }
}
