package cip.authui;

import app.AppEvent;
import cip.core.ItemList;

/**
 * A screen listing the items of a menu with a headline. It is set up by
 * {@link #initialize()}, its soft keys come from {@link #getSoftKeys()} (Select and Back by
 * default), a selected item goes to {@link #onItemSelected(int)}, a soft key to
 * {@link #dispatchFeature(AppEvent, int)}, and {@link #cleanup()} runs when it closes.
 */
public abstract class MenuScreen extends ListScreen {
    /** The menu shown. */
    protected final Menu menu;
    /** The items of the menu. */
    public final ItemList items;
    private final Object factory;
    private final int selectHelp;
    private final int backHelp;

    /**
     * @param factory the factory of the items' views
     * @param selectHelp the help index of the Select soft key
     * @param backHelp the help index of the Back soft key
     */
    public MenuScreen(String name, Menu menu, String headline, Object factory, AppEvent event, int selectHelp,
            int backHelp) {
        super(name, menu, null, null, event);
        this.menu = menu;
        this.items = menu.items;
        this.factory = factory;
        this.selectHelp = selectHelp;
        this.backHelp = backHelp;
        setTitle(headline);
    }

    public Object getFactory() {
        return factory;
    }

    /** The items of the menu. */
    public ItemList getItemList() {
        return menu.items;
    }

    /** The item at the selection, or null. */
    public Object getCurrent() {
        return getItem(getSelectedIndex());
    }

    /** Fills the menu; nothing by default. */
    protected void initialize() {
    }

    /** The soft keys: Select and Back. */
    protected AppEvent[] getSoftKeys() {
        return new AppEvent[] { SoftKeyActions.create(SoftKeyActions.SELECT, selectHelp), null,
                SoftKeyActions.create(SoftKeyActions.BACK, backHelp) };
    }

    /** An item was selected; nothing by default. */
    protected void onItemSelected(int position) {
    }

    /** A soft key: Select selects the item at the selection, Back closes the screen. */
    protected void dispatchFeature(AppEvent feature, int reason) {
        final Object data = feature.getData();
        if (data == SoftKeyActions.SELECT) {
            selectCurrent();
        } else if (data == SoftKeyActions.BACK) {
            removeMe();
        } else {
            deferFeature(feature, reason);
        }
    }

    /** The screen closes; nothing by default. */
    protected void cleanup() {
    }

    @Override
    protected void configureTitle() {
        initialize();
    }

    @Override
    protected AppEvent[] createFeatures() {
        return getSoftKeys();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        setDynamicFeatures(getSoftKeys());
    }

    @Override
    protected void onSelect(int index) {
        onItemSelected(index);
    }

    @Override
    protected void featureInvoked(AppEvent feature, int reason) {
        dispatchFeature(feature, reason);
    }

    @Override
    protected void onExit() {
        super.onExit();
        cleanup();
    }
}
