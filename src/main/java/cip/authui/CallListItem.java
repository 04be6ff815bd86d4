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

    /** The entry of the row's data (the directory entry of a dialable row), or null. */
    protected Object selectedEntry = null;

    protected CallListItem(String name, ListItemState state, AppEvent feature) {
        super(name, state, feature);
    }

    /** The row's feature (its data) was handed over. */
    protected void onTaskData(AppEvent data) {
        onItemData(data);
    }

    /** The row's data arrived; nothing by default. */
    protected void onItemData(AppEvent event) {
    }

    public Object getSelectedEntry() {
        return selectedEntry;
    }

    /** Whether keypad keys type into the row. */
    public boolean isInputMode() {
        return false;
    }

    /** The row was loaded into its list. */
    public void onLoad() {
    }

    public boolean isSelectable() {
        return true;
    }

    /** The row was selected. */
    public void onSelect() {
    }

    /** The row is no longer selected; false keeps the selection. */
    public boolean onDeselect() {
        return true;
    }
}
