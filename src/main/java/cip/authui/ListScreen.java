package cip.authui;

import app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentView;
import cip.comp.ItemContainer;
import cip.comp.ItemView;
import cip.comp.ScreenView;
import app.NavigationKey;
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
public abstract class ListScreen extends ComponentView implements ScreenView {
    protected final String instanceId;
    protected ListModel listModel;
    protected final String itemViewPlugin;
    protected final ItemView itemView;
    protected final AppEvent autoPlay;
    /** The key (label) of the selected item, or null. */
    protected String selectedItemName = null;
    /** Whether the Back soft key may remove the screen. */
    protected boolean removable = true;
    /** The items (the same list as {@link #listModel}). */
    protected ListModel listView;
    /** The position of the selected row. */
    protected int selectedRow = 0;
    /** The status shown for the screen. */
    protected Object statusBitmap = null;
    private String title = "";
    private Object status = null;
    /** The screen's prompt (its last status that is a text), or null. */
    private app.TextProvider prompt = null;
    private ApplicationProxy applicationProxy = new ApplicationProxy(null);

    /** The position of the selected item. */
    protected int selectedIndex = 0;
    /** The position of the first item drawn (the list scrolls to keep the selected one in the window). */
    private int firstShown = 0;
    private AppEvent[] features = new AppEvent[0];
    private boolean active = false;
    private boolean removed = false;
    private AppEvent deferred = null;
    private RenderCanvas canvas = null;
    private RenderCanvas headerCanvas = null;
    /** The title last drawn on the header (the one display's: shared by every screen). */
    private static String headerTitle = null;
    /** The title this screen last drew on the header, or null. */
    private String drawnTitle = null;

    protected ListScreen(String instanceId, ListModel listModel, String itemViewPlugin, ItemView itemView,
            AppEvent autoPlay) {
        this.instanceId = instanceId;
        this.listModel = (listModel == null) ? new ListModel(instanceId) : listModel;
        this.itemViewPlugin = itemViewPlugin;
        this.itemView = itemView;
        this.autoPlay = autoPlay;
        this.listView = this.listModel;
    }

    /**
     * A screen of the category made for the item it is opened from.
     *
     * @param caption the screen's title
     * @param tag the feature that opened the screen
     * @param index the screen's index (a help index, as the VPN login's; the selection starts at the first row)
     * @param featureSize the number of soft keys
     */
    protected ListScreen(String name, ScreenCategory category, String caption, ItemContainer parent, AppEvent tag,
            int index, int featureSize) {
        this(name, new ListModel(name), (category == null) ? null : category.getName(), null, tag);
        this.title = (caption == null) ? "" : caption;
    }

    public ApplicationProxy getApplicationProxy() {
        return applicationProxy;
    }

    public void setApplicationProxy(ApplicationProxy proxy) {
        this.applicationProxy = proxy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = (title == null) ? "" : title;
    }

    public Object getStatus() {
        return status;
    }

    /**
     * Sets the status. A text (or none) is the screen's prompt: while the screen is active it is
     * its application's status (the prompt line); another status (a status image's code) leaves it.
     */
    public void setStatus(Object status) {
        this.status = status;
        if (status == null || status instanceof app.TextProvider) {
            prompt = (app.TextProvider) status;
        } else if (status instanceof String) {
            final String[] text = { (String) status };
            prompt = new app.TextProvider() {
                public String getText() {
                    return text[0];
                }

                public void setText(String t) {
                    text[0] = t;
                }
            };
        } else {
            return;
        }
        if (active) {
            showStatus();
        }
    }

    /** The screen's prompt, or null. */
    public app.TextProvider getPrompt() {
        return prompt;
    }

    /** Hands the screen's prompt to its application. */
    private void showStatus() {
        final app.Application application = applicationProxy.getApplication();
        if (application != null) {
            application.setStatus(prompt);
        }
    }

    /** The status to show for the bitmap. */
    protected Object createStatus(Object bitmap) {
        return bitmap;
    }

    /** Places the status bitmap (column, row, alignment). Nothing by default. */
    protected void positionStatus(Object bitmap, int x, int y, int align) {
    }

    /** The entry row at the position, or null. */
    protected EntryRow getRow(int row) {
        final Object item = (row >= 0 && row < listModel.items.size()) ? listModel.items.get(row) : null;
        return (item instanceof EntryRow) ? (EntryRow) item : null;
    }

    /** Deletes the last character of the selected row's value. */
    protected void backspace() {
        final EntryRow row = getRow(selectedRow);
        if (row != null && row.getEvent().getData() instanceof KeyedValue) {
            final KeyedValue value = (KeyedValue) row.getEvent().getData();
            final String v = value.getValue();
            if (v.length() > 0) {
                value.setValue(v.substring(0, v.length() - 1));
                onItemChanged(keyAt(selectedRow));
                refresh();
            }
        }
    }

    /** Builds the title and items of the screen; nothing by default. */
    protected void configureTitle() {
    }

    /** The soft keys of the screen; by default those of {@link #createFeatures()}. */
    protected AppEvent[] buildToolbarItems() {
        return createFeatures();
    }

    protected void onStatusChanged(int status) {
    }

    /** A soft key was invoked; nothing by default. */
    protected void onAction(AppEvent feature, int reason) {
    }

    protected void onReset() {
    }

    /** The screen was shown. */
    public void onShown() {
    }

    /** The screen was hidden. */
    public void onHidden() {
    }

    /** A value was entered in the view of an item. */
    protected void onItemAction(Object view, int number) {
    }

    protected void onSuspend() {
    }

    protected void onResume() {
    }

    public void suspend() {
        onSuspend();
    }

    public void resume() {
        onResume();
    }

    /** Starts the screen again from its items. */
    public void reset() {
        onReset();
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
        removed = false;
        configureTitle();
        final int count = listModel.items.size();
        if (selectedIndex >= count) {
            selectedIndex = Math.max(0, count - 1);
            selectedRow = selectedIndex;
        }
        for (int i = 0; i < count; i++) {
            onItemChanged(keyAt(i));
        }
        // active once its entries are checked
        active = true;
        showStatus();
        selectedItemName = (count > 0) ? keyAt(selectedIndex) : null;
        // the header is the list's (drawn with it); a screen with a window of its own has none;
        // out of the focus it is another's (Settings' over a MIDlet's List shown again by its Alert)
        if (Skin.kateWindow != null && isInFocus()) {
            Skin.kateWindow.hide();
        }
        show();
        onShown();
    }

    protected void onExit() {
        active = false;
        hide();
        onHidden();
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

    /** A soft key of the screen was invoked; handled by {@link #onAction(AppEvent, int)} by default. */
    protected void featureInvoked(AppEvent feature, int reason) {
        onAction(feature, reason);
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

    /** Sets the screen's soft keys; while the screen is active they are its application's. */
    public void setDynamicFeatures(AppEvent[] features) {
        this.features = (features == null) ? new AppEvent[0] : features;
        if (active && applicationProxy.getApplication() != null) {
            applicationProxy.getApplication().setDynamicFeatures(this.features);
        }
        if (isShown()) {
            refresh();
        }
    }

    // ScreenView

    /** The screen is put on top for the application: it becomes active. */
    public void open(ApplicationProxy proxy) {
        setApplicationProxy(proxy);
        activate();
        if (applicationProxy.getApplication() != null) {
            applicationProxy.getApplication().setDynamicFeatures(features);
        }
    }

    public void close() {
        if (active) {
            onExit();
        }
    }

    /**
     * A feature invoked in the application, when pressed: up and down move the selection,
     * select (or the keypad digit of an item) selects, a soft key of the screen is the
     * screen's.
     */
    public boolean offerFeature(AppEvent feature, int reason) {
        if (!active || feature == null) {
            return false;
        }
        final AppEvent[] f = features;
        for (int i = 0; i < f.length; i++) {
            if (f[i] == feature) {
                if (reason == 2) {
                    featureInvoked(feature, reason);
                }
                return true;
            }
        }
        final Object data = feature.getData();
        if (reason != 2) {
            return data instanceof NavigationKey || data instanceof app.InputMode;
        }
        if (data == NavigationKey.UP) {
            moveSelection(-1);
            return true;
        }
        if (data == NavigationKey.DOWN) {
            moveSelection(1);
            return true;
        }
        if (data == NavigationKey.SELECT) {
            selectCurrent();
            return true;
        }
        if (data instanceof app.InputMode) {
            final int n = ((app.InputMode) data).getValue();
            if (n >= 1 && n <= 9 && n <= listModel.items.size()) {
                moveSelection(n - 1 - selectedIndex);
                selectCurrent();
                return true;
            }
        }
        return false;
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

    /**
     * The key of the item at the position: its label, or "#" and the position for an item
     * without a label.
     */
    protected String keyAt(int index) {
        final String key = keyOf(listModel.items.get(index));
        return (key == null || key.length() == 0) ? "#" + index : key;
    }

    /** The text of a row as shown. */
    private static String textOf(Object item) {
        if (item instanceof EntryRow && ((EntryRow) item).getEvent().getData() instanceof KeyedValue) {
            final KeyedValue v = (KeyedValue) ((EntryRow) item).getEvent().getData();
            return v.getLabel() + ": " + v.getDisplayText();
        }
        // a field of an input form shows its label and value
        if (item instanceof MenuItem && ((MenuItem) item).data instanceof InputField) {
            return ((MenuItem) item).data.toString();
        }
        return keyOf(item);
    }

    /** The position of the item with the key, or -1. */
    public int getListItemNumber(String itemKey) {
        if (itemKey == null) {
            return -1;
        }
        final int count = listModel.items.size();
        for (int i = 0; i < count; i++) {
            if (itemKey.equals(keyAt(i))) {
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

    /** The number of items in the list. */
    public int getItemCount() {
        return listModel.items.size();
    }

    /** The item at the position, or null. */
    public Object getItem(int index) {
        return (index >= 0 && index < listModel.items.size()) ? listModel.items.get(index) : null;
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
            selectedRow = index;
            selectedItemName = keyAt(index);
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

    /** Whether the screen's application, if it has one, holds the focus (only it draws on the screen). */
    private boolean isInFocus() {
        final app.Application application = applicationProxy.getApplication();
        return application == null || application.isInFocus();
    }

    /** Draws the list in the mode window (its soft keys are on the soft key bar). */
    public void refresh() {
        final RootWindow window = Skin.modeWindow;
        final NativeFont font = (Skin.menuItemFont != null) ? Skin.menuItemFont : Skin.textFont;
        if (window == null || font == null || !isShown() || !isInFocus()) {
            return;
        }
        final Rect bounds = window.getBounds();
        if (canvas == null) {
            canvas = new RenderCanvas(bounds.getWidth(), bounds.getHeight(), 0);
        }
        canvas.fill(Color.DEFAULT);
        final int rowHeight = Skin.row1Bounds.getHeight();
        final int rows = Math.max(1, bounds.getHeight() / rowHeight);
        firstShown = Math.max(Math.min(firstShown, selectedIndex), selectedIndex - rows + 1);
        int y = -firstShown * rowHeight;
        int i = 0;
        for (ItemIterator it = listModel.items.iterator(); it.hasNext(); i++, y += rowHeight) {
            final Object item = it.next();
            final boolean enabled = !(item instanceof MenuItem) || ((MenuItem) item).isEnabled();
            final Rect row = new Rect(0, y, bounds.getWidth(), rowHeight);
            if (i == selectedIndex) {
                canvas.fillRect(row, Point.ORIGIN, Color.HIGHLIGHT, 0, 0);
            }
            final Color color = (i == selectedIndex) ? Color.BLANK : (enabled ? Color.TEXT : Color.MUTED);
            // an entry's icon (an icon menu's, by the number its item carries) between its digit and label
            final Object icon = iconOf(item);
            if (icon instanceof cip.display.Drawable) {
                final cip.display.Drawable image = (cip.display.Drawable) icon;
                final int x = 4 + font.getTextWidth((i + 1) + " ");
                canvas.drawText((i + 1) + " ", font, color, new Point(4, y + 2), row);
                canvas.drawImage(image, new Point(x, y + Math.max(0, (rowHeight - image.getHeight()) / 2)));
                canvas.drawText(textOf(item), font, color, new Point(x + image.getWidth() + 3, y + 2), row);
            } else {
                canvas.drawText((i + 1) + " " + textOf(item), font, color, new Point(4, y + 2), row);
            }
        }
        // a screen without rows shows its text (a call's details) a line a row
        if (listModel.items.size() == 0) {
            final String[] lines = getText().split("\n");
            for (int k = 0; k < lines.length; k++, y += rowHeight) {
                canvas.drawText(lines[k], font, Color.TEXT, new Point(4, y + 2), new Rect(0, y, bounds.getWidth(), rowHeight));
            }
        }
        window.setCanvas(canvas);
        window.refresh();
        drawHeader();
    }

    /** The icon drawn before the item's text, or null: an entry's, by the number its item carries. */
    protected Object iconOf(Object item) {
        return (item instanceof MenuItem && ((MenuItem) item).getIcon() != 0)
                ? cip.comp.ItemPanel.getShownValue(((MenuItem) item).getIcon()) : null;
    }

    /** The text the screen shows; none by default. */
    public String getText() {
        return "";
    }

    /** The text the header shows: the screen's title. */
    protected String getHeaderText() {
        return title;
    }

    /** Draws the screen's title on the header (the title line above the list). */
    private void drawHeader() {
        drawHeader(getHeaderText());
    }

    /**
     * Draws again the header this screen last drew, if it drew one, while its application holds
     * the focus: a page with a window of its own, shown again after another application hid it
     * (a call), keeps the header it had (the service's name drawn while it loaded).
     */
    protected void redrawHeader() {
        if (drawnTitle != null && isInFocus()) {
            drawHeader(drawnTitle);
        }
    }

    private void drawHeader(String title) {
        final RootWindow window = Skin.kateWindow;
        final NativeFont font = (Skin.titleFont != null) ? Skin.titleFont : Skin.textFont;
        if (window == null || font == null) {
            return;
        }
        drawnTitle = title;
        if (window.isVisible() && title.equals(headerTitle)) {
            return;
        }
        headerTitle = title;
        final Rect bounds = window.getBounds();
        if (headerCanvas == null) {
            headerCanvas = new RenderCanvas(bounds.getWidth(), bounds.getHeight(), 0);
        }
        headerCanvas.fill(Color.DEFAULT);
        final Rect text = new Rect(Skin.headerTextBounds.getX() - bounds.getX(), Skin.headerTextBounds.getY() - bounds.getY(),
                Skin.headerTextBounds.getWidth(), Skin.headerTextBounds.getHeight());
        headerCanvas.drawText(title, font, Color.TEXT, new Point(text.getX(), text.getY() + 2), text);
        window.setCanvas(headerCanvas);
        window.refresh();
    }

    /**
     * Hides the screen, and the shared windows it draws in while its application holds the focus:
     * out of it they are another's (the main menu's over the services' pages).
     */
    public void hide() {
        super.hide();
        if (!isInFocus()) {
            return;
        }
        if (Skin.modeWindow != null) {
            Skin.modeWindow.hide();
        }
        if (Skin.kateWindow != null) {
            Skin.kateWindow.hide();
        }
    }
}
