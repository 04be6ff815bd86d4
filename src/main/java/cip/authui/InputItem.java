package cip.authui;

import app.AppEvent;
import cip.comp.BaseWindow;
import cip.comp.ItemController;
import cip.comp.ListItemState;

/**
 * A line of an input screen's text, shown as an item of its list; it takes the keys of the
 * window's event source it is attached to.
 */
public class InputItem extends ItemController {
    private BaseWindow.EventSource events = null;

    public InputItem(String name, ListItemState state, AppEvent feature) {
        super(name, state, feature);
    }

    /** The item takes its keys from the window's event source. */
    public void attach(BaseWindow.EventSource events) {
        this.events = events;
        attach();
    }

    public BaseWindow.EventSource getEventSource() {
        return events;
    }

    /** Makes the item's views. */
    public void init() {
        createViews();
    }
}
