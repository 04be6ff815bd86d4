package cip.authui;

import app.AppEvent;
import cip.comp.ItemController;
import cip.comp.ListItemState;

/**
 * The controller of an entry of a list whose soft keys are those of its component.
 */
public abstract class CallListItem extends ItemController {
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

    /** The list screen the row is shown in, or null. */
    protected ListScreen listView = null;
    /** Once the row has soft keys its header is laid out narrower. */
    protected boolean savedIds = false;
    /** The row's widgets: its icon, the number typed into it, its two lines of text. */
    protected cip.display.ImageNode iconWidget = null;
    protected cip.display.TextWidget focusWidget = null;
    protected cip.display.TextWidget primaryWidget = null;
    protected cip.display.TextWidget secondaryWidget = null;
    /** Where the icon goes and what it shows (nothing by default). */
    protected cip.display.Rect iconBoundsId = cip.display.Skin.smallIconBounds;
    protected cip.display.Drawable fillColor = null;
    /** Whether the row is laid out right to left. */
    protected boolean alignRight = false;
    /** The task bar state of the screen: a compact screen draws its rows in the active style. */
    protected cip.display.TaskbarView screenState = new cip.display.TaskbarView(null, null, null);
    protected cip.display.Color activeStyle = cip.display.Color.HIGHLIGHT;
    protected cip.display.Color inactiveStyle = cip.display.Color.TEXT;
    /** The second line's text. */
    protected String captionText = "";

    public void setListView(ListScreen listView) {
        this.listView = listView;
    }

    /** The number of soft keys of the row. */
    public int getFeatureCount() {
        int n = 0;
        final AppEvent[] keys = component.getSoftKeys();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != null) {
                n++;
            }
        }
        return n;
    }

    /** The rectangle moved to the row's place on its holder. */
    protected cip.display.Rect getBounds(cip.display.Rect r) {
        final cip.display.Rect out = new cip.display.Rect(r);
        final cip.comp.ComponentHolder holder = getLayoutHolder();
        if (holder != null && holder.getRect() != null) {
            out.translateX(holder.getRect().getX());
            out.translateY(holder.getRect().getY());
        }
        return adjustBounds(out);
    }

    /** The row's bounds as laid out; unchanged by default. */
    protected cip.display.Rect adjustBounds(cip.display.Rect bounds) {
        return bounds;
    }

    /** Makes (once) and places the row's widgets; nothing by default. */
    public void layoutFeatures() {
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
