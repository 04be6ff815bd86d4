package cip.authui;

import app.AppEvent;
import cip.comp.CallView;
import cip.comp.ListItemState;

/**
 * The controller of an entry of a list whose soft keys are those of its component.
 */
public abstract class CallListItem extends CallView {
    /** The soft keys the entry shows. */
    protected final SoftKeyHolder component = new SoftKeyHolder();

    /** The soft keys of an entry. */
    public static final class SoftKeyHolder {
        private AppEvent[] softKeys = new AppEvent[0];

        public synchronized void setSoftKeys(AppEvent[] keys) {
            softKeys = (keys == null) ? new AppEvent[0] : keys;
        }

        public synchronized AppEvent[] getSoftKeys() {
            return softKeys;
        }

        public synchronized void releaseSoftKeys() {
            softKeys = new AppEvent[0];
        }
    }

    protected CallListItem(String name, ListItemState state, AppEvent feature) {
        super(name, state, feature);
    }
}
