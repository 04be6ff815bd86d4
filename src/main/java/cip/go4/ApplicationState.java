package cip.go4;

import app.AppEvent;
import cip.authui.ListModel;
import cip.authui.ListScreen;
import cip.authui.MenuItem;
import cip.authui.ScreenCategory;
import cip.comp.AppContext;

/**
 * A screen of menu items in a state of an application (authentication, ...).
 */
public abstract class ApplicationState extends ListScreen {
    /** The items of the screen. */
    protected final ListModel menu;
    /** The status shown for the screen. */
    protected int statusId = 0;
    /** The help index of the soft key that closes the screen. */
    protected int closeItemId = 0;

    public ApplicationState(String name, Category category, String caption, AppContext app, AppEvent tag, int index,
            int featureSize) {
        super(name, new ScreenCategory(category.getName()), caption, app, tag, index, featureSize);
        this.menu = listModel;
    }

    @Override
    public MenuItem getItem(int index) {
        final Object item = super.getItem(index);
        return (item instanceof MenuItem) ? (MenuItem) item : null;
    }

    public Object getListItem(int index) {
        return getItem(index);
    }

    /** The view of an item is to be shown highlighted: the list is drawn again. */
    protected void notifyHighliteThisToView(Object view) {
        refresh();
    }
}
