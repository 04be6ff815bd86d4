package cip.midp.ui;

import app.AppEvent;
import app.KeyEvent;
import app.NavKey;
import cip.comp.ItemParent;
import cip.authui.NodeWrapper;

public class CommandDispatcher extends NodeWrapper {
    public CommandDispatcher(ItemParent data) {
        super(data);
    }

    @Override
    protected void onReset() {
    }

    /**
     * Only event types 4 and 8 are read, and they must be KeyEvents. Other types, and keys not
     * listed, are ignored. Each key fires exactly one listener callback.
     */
    @Override
    protected void handleEvent(AppEvent event, int type) {
        if (type == 4 || type == 8) {
            KeyEvent evt = (KeyEvent) event;
            NavKey key = evt.getKey();

            if (key == NavKey.UP)
                listener.onUp();
            else if (key == NavKey.DOWN)
                listener.onDown();
            else if (key == NavKey.LEFT)
                listener.onLeft();
            else if (key == NavKey.RIGHT)
                listener.onRight();
            else if (key == NavKey.SELECT)
                listener.onSelect();
            else if (key == NavKey.BACK)
                listener.onBack();
            else if (key == NavKey.MENU)
                listener.onMenu();
            else if (key == NavKey.HOME)
                listener.onHome();
            else if (key == NavKey.END)
                listener.onEnd();
        }
    }
}
