package cip.authui;

import app.AppEvent;
import cip.comp.ComponentView;
import cip.comp.ItemView;
import cip.core.ItemIterator;
import cip.display.Color;
import cip.display.NativeFont;
import cip.display.Point;
import cip.display.Rect;
import cip.display.RenderCanvas;
import cip.display.RootWindow;
import cip.display.Skin;

/**
 * A screen showing a list of items (menu items) of which one is selected. The selection
 * moves up and down; selecting an enabled item calls {@link #onSelect(int)}. The screen's
 * soft keys are its dynamic features, made by {@link #createFeatures()}; an invoked soft key
 * reaches {@link #featureInvoked(AppEvent, int)}. The list is drawn in the skin's mode
 * window.
 */
public abstract class ListScreen extends ComponentView {
    protected final String instanceId;
    protected ListModel listModel;
    protected final String itemViewPlugin;
    protected final ItemView itemView;
    protected final AppEvent autoPlay;
    /** The key (label) of the selected item, or null. */
    protected String selectedItemName = null;
    /** Whether the Back soft key may remove the screen. */
    protected boolean removable = true;

    private int selectedIndex = 0;
    private AppEvent[] features = new AppEvent[0];
    private boolean active = false;
    private boolean removed = false;
    private AppEvent deferred = null;
    private RenderCanvas canvas = null;

    protected ListScreen(String instanceId, ListModel listModel, String itemViewPlugin, ItemView itemView,
            AppEvent autoPlay) {
        this.instanceId = instanceId;
        this.listModel = (listModel == null) ? new ListModel(instanceId) : listModel;
        this.itemViewPlugin = itemViewPlugin;
        this.itemView = itemView;
        this.autoPlay = autoPlay;
    }

    public String getName() {
        return instanceId;
    }

    /** The soft keys of the screen. */
    protected AppEvent[] createFeatures() {
        return new AppEvent[0];
    }

    public void activate() {
        onActivate();
    }

    public void exit() {
        onExit();
    }

    /** The screen becomes active: the items are checked and the list is shown. */
    protected void onActivate() {
        active = true;
        removed = false;
        final int count = listModel.items.size();
        if (selectedIndex >= count) {
            selectedIndex = Math.max(0, count - 1);
        }
        for (int i = 0; i < count; i++) {
            onItemChanged(keyOf(listModel.items.get(i)));
        }
        selectedItemName = (count > 0) ? keyOf(listModel.items.get(selectedIndex)) : null;
        show();
    }

    protected void onExit() {
        active = false;
        hide();
    }

    public boolean isActive() {
        return active;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** An item was selected; does nothing by default. */
    protected void onSelect(int index) {
    }

    /** The selection moved; the list is drawn again. */
    protected void onListIndexChanged(int index) {
        refresh();
    }

    /** An item changed (or is checked before the list is shown); does nothing by default. */
    protected void onItemChanged(String itemKey) {
    }

    /** A soft key of the screen was invoked; passed on by default. */
    protected void featureInvoked(AppEvent feature, int reason) {
        deferFeature(feature, reason);
    }

    /** Leaves the feature to the application; the last one deferred is kept. */
    protected void deferFeature(AppEvent feature, int reason) {
        deferred = feature;
    }

    public AppEvent getDeferredFeature() {
        return deferred;
    }

    /** The screen takes itself away. */
    protected void removeMe() {
        removed = true;
        onExit();
    }

    public void setDynamicFeatures(AppEvent[] features) {
        this.features = (features == null) ? new AppEvent[0] : features;
        if (isShown()) {
            refresh();
        }
    }

    public AppEvent[] getDynamicFeatures() {
        return features;
    }

    /** Invokes the soft key at the position (1..n); a missing or disabled one does nothing. */
    public void invokeSoftKey(int position, int reason) {
        final AppEvent[] f = features;
        if (position >= 1 && position <= f.length && f[position - 1] != null && f[position - 1].isEnabled()) {
            featureInvoked(f[position - 1], reason);
        }
    }

    // the list

    private static String keyOf(Object item) {
        return (item instanceof MenuItem) ? ((MenuItem) item).getLabel() : String.valueOf(item);
    }

    /** The position of the item with the key, or -1. */
    public int getListItemNumber(String itemKey) {
        if (itemKey == null) {
            return -1;
        }
        final int count = listModel.items.size();
        for (int i = 0; i < count; i++) {
            if (itemKey.equals(keyOf(listModel.items.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** The item with the key, or null. */
    public Object getListItem(String itemKey) {
        final int index = getListItemNumber(itemKey);
        return (index < 0) ? null : listModel.items.get(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Moves the selection by delta items, within the list. */
    public void moveSelection(int delta) {
        final int count = listModel.items.size();
        if (count == 0) {
            return;
        }
        final int index = Math.max(0, Math.min(count - 1, selectedIndex + delta));
        if (index != selectedIndex) {
            selectedIndex = index;
            selectedItemName = keyOf(listModel.items.get(index));
            onListIndexChanged(index);
        }
    }

    /** Selects the item at the selection, if it is enabled. */
    public void selectCurrent() {
        final int count = listModel.items.size();
        if (selectedIndex < 0 || selectedIndex >= count) {
            return;
        }
        final Object item = listModel.items.get(selectedIndex);
        if (item instanceof MenuItem && !((MenuItem) item).isEnabled()) {
            return;
        }
        onSelect(selectedIndex);
    }

    // drawing

    /** Draws the list (and its soft key labels) in the mode window. */
    public void refresh() {
        final RootWindow window = Skin.modeWindow;
        final NativeFont font = (Skin.menuItemFont != null) ? Skin.menuItemFont : Skin.textFont;
        if (window == null || font == null || !isShown()) {
            return;
        }
        final Rect bounds = window.getBounds();
        if (canvas == null) {
            canvas = new RenderCanvas(bounds.getWidth(), bounds.getHeight(), 0);
        }
        canvas.fill(Color.DEFAULT);
        final int rowHeight = Skin.row1Bounds.getHeight();
        int y = 0;
        int i = 0;
        for (ItemIterator it = listModel.items.iterator(); it.hasNext(); i++, y += rowHeight) {
            final Object item = it.next();
            final boolean enabled = !(item instanceof MenuItem) || ((MenuItem) item).isEnabled();
            final Rect row = new Rect(0, y, bounds.getWidth(), rowHeight);
            if (i == selectedIndex) {
                canvas.fillRect(row, Point.ORIGIN, Color.HIGHLIGHT, 0, 0);
            }
            final Color color = (i == selectedIndex) ? Color.BLANK : (enabled ? Color.TEXT : Color.MUTED);
            canvas.drawText((i + 1) + " " + keyOf(item), font, color, new Point(4, y + 2), row);
        }
        final AppEvent[] f = features;
        final int keyWidth = (f.length == 0) ? 0 : bounds.getWidth() / f.length;
        final int keyTop = bounds.getHeight() - rowHeight;
        for (int k = 0; k < f.length; k++) {
            if (f[k] != null) {
                final Rect key = new Rect(k * keyWidth, keyTop, keyWidth, rowHeight);
                canvas.fillRect(key, Point.ORIGIN, Color.MUTED, 1, 0);
                canvas.drawText(f[k].getLabel(), font, f[k].isEnabled() ? Color.TEXT : Color.MUTED,
                        new Point(k * keyWidth + 4, keyTop + 2), key);
            }
        }
        window.setCanvas(canvas);
        window.refresh();
    }

    public void hide() {
        super.hide();
        if (Skin.modeWindow != null) {
            Skin.modeWindow.hide();
        }
    }
}
