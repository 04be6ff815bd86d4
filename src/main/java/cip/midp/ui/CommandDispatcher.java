/*
 * Turns navigation events that reach a wrapped component model into calls on one
 * KeyNavigationListener, with one method per key. The listener is set after construction.
 */
package cip.midp.ui;

import app.AppEvent;
import app.NavigationEvent;
import app.NavigationKey;
import cip.comp.ComponentModel;
import cip.comp.ItemParent;
import cip.authui.NodeWrapper;

public class CommandDispatcher extends NodeWrapper implements cip.comp.ItemStyle {
    /** Told of the navigation keys pressed or released on the screen's items. */
    private KeyNavigationListener listener;

    public CommandDispatcher(ItemParent data) {
        // The cast throws unless the given parent is also a ComponentModel.
        super((ComponentModel) data);
    }

    public void setListener(KeyNavigationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void handleEvent(AppEvent event, int type) {
        // Only event types 4 and 8 are handled. For them the event must be a NavigationEvent or
        // the cast throws, and setListener must already have been called, because the listener is
        // used without a null check. Keys outside the listed nine do nothing.
        if (type == 4 || type == 8) {
            NavigationEvent evt = (NavigationEvent) event;
            NavigationKey key = evt.getKey();

            if (key == NavigationKey.UP)
                listener.onUp();
            else if (key == NavigationKey.DOWN)
                listener.onDown();
            else if (key == NavigationKey.LEFT)
                listener.onLeft();
            else if (key == NavigationKey.RIGHT)
                listener.onRight();
            else if (key == NavigationKey.SELECT)
                listener.onSelect();
            else if (key == NavigationKey.BACK)
                listener.onBack();
            else if (key == NavigationKey.MENU)
                listener.onMenu();
            else if (key == NavigationKey.HOME)
                listener.onHome();
            else if (key == NavigationKey.END)
                listener.onEnd();
        }
    }
}
