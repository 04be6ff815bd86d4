package cip.comp;

import app.AppEvent;

/**
 * A controller of an item view: made by a factory for an item context with the feature
 * that created it, attached under another controller, told when its item changed.
 */
public class ItemController {
    /** The controller of a view that needs no controller of its own. */
    public static final ItemController DEFAULT = new ItemController("default", null, null);
    public static final ItemController defaultView = DEFAULT;
    /** The entry of a list where there is no item. */
    public static final ListEntry emptyView = new ListEntry() {
        public AppEvent getContent() {
            return AppEvent.NULL_FEATURE;
        }

        public String getName() {
            return "";
        }

        public void onEnter() {
        }

        public void onExit() {
        }

        public void focus() {
        }

        public void unfocus() {
        }

        public void show() {
        }

        public boolean contains(Object point) {
            return false;
        }
    };

    protected final String name;
    protected final ListItemState state;
    protected final AppEvent feature;
    /** The feature the view was made for (the same as {@link #feature}). */
    protected final AppEvent event;
    /** The mode view of the application's skin context, or null. */
    protected final Object displayMode;
    private ItemController parent;
    private ComponentHolder layoutHolder = null;
    private boolean focused = false;

    public ItemController(String name, ListItemState state, AppEvent feature) {
        this.name = name;
        this.state = state;
        this.feature = feature;
        this.event = feature;
        this.displayMode = (state instanceof CallItem) ? ((CallItem) state).getModeView() : null;
    }

    public AppEvent getEvent() {
        return event;
    }

    /** The label of the view: its feature's label. */
    public String getCaption() {
        return (feature == null) ? "" : feature.getLabel();
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        if (this.focused != focused) {
            this.focused = focused;
            if (focused) {
                onFocusGained();
            } else {
                onFocusLost();
            }
        }
    }

    /** Where the view is laid out. */
    public ComponentHolder getLayoutHolder() {
        return layoutHolder;
    }

    public void setLayoutHolder(ComponentHolder holder) {
        this.layoutHolder = holder;
    }

    /** The holder laid out for the view. */
    public ComponentHolder getLayout() {
        return (layoutHolder == null) ? null : prepareLayout(layoutHolder);
    }

    /** Makes room for the view in the holder; unchanged by default. */
    public ComponentHolder prepareLayout(ComponentHolder holder) {
        return holder;
    }

    /** Draws the view in its holder. Nothing by default. */
    public void render() {
    }

    private boolean displayed = false;

    /** Shows the view: made if needed, then shown. */
    public void show() {
        displayed = true;
        createViews();
        showViews();
        onShow();
    }

    /** Hides the view. */
    public void hide() {
        displayed = false;
        hideViews();
    }

    /** Whether the view is shown (between {@link #show()} and {@link #hide()}). */
    public boolean isDisplayed() {
        return displayed;
    }

    /** Whether the view takes the data. */
    public boolean accepts(Object data) {
        return false;
    }

    /** A feature gives the view data. */
    public void setTaskData(AppEvent data) {
        onTaskData(data);
    }

    protected void onTaskData(AppEvent data) {
    }

    protected void onShow() {
    }

    protected void createViews() {
    }

    protected void showViews() {
    }

    protected void hideViews() {
    }

    protected void releaseViews() {
    }

    public void enableEvents() {
    }

    public void disableEvents() {
    }

    public void onUpdate() {
    }

    public void onFocusGained() {
    }

    public void onFocusLost() {
    }

    public String getName() {
        return name;
    }

    public ListItemState getState() {
        return state;
    }

    public AppEvent getFeature() {
        return feature;
    }

    /** Puts this controller under another. */
    public void attachTo(ItemController parent) {
        this.parent = parent;
    }

    public ItemController getParent() {
        return parent;
    }

    /** The item shown by the controller changed; passed up by default. */
    public void itemChanged(Object item) {
        if (parent != null) {
            parent.itemChanged(item);
        }
    }

    /** Releases the controller and its views. */
    public void release() {
        releaseViews();
        parent = null;
    }

    /** The item the view shows: its feature, whose data is the item. */
    public AppEvent getItemState() {
        return event;
    }

    public void focus() {
        setFocused(true);
    }

    public void unfocus() {
        setFocused(false);
    }

    // The view in its holder: attached (its parts made), started, suspended and resumed with
    // its screen, laid out and painted in the holder, entered and left as its list scrolls.

    private boolean attached = false;

    /** Attaches the view: {@link #onAttach()} makes its parts. */
    public void attach() {
        if (!attached) {
            attached = true;
            onAttach();
        }
    }

    /** Detaches the view: it is released and {@link #onDestroy()} runs. */
    public void detach() {
        if (attached) {
            attached = false;
            release();
            onDestroy();
        }
    }

    public boolean isAttached() {
        return attached;
    }

    /** Whether the view can be used: it is attached and its feature enabled. */
    public boolean isAvailable() {
        return attached && (feature == null || feature.isEnabled());
    }

    /** The holder the view is laid out in. */
    public ComponentHolder currentHolder() {
        return layoutHolder;
    }

    /** The holder for the next view after this one; the same by default. */
    public ComponentHolder adjustHolder(ComponentHolder holder) {
        return holder;
    }

    public ComponentHolder adjustedHolder() {
        return adjustHolder(currentHolder());
    }

    /** Whether the point lies on the view; nowhere by default. */
    public boolean contains(Object point) {
        return false;
    }

    public boolean hitTest(Object point) {
        return contains(point);
    }

    protected void onAttach() {
    }

    protected void onIdle() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void suspend() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    public void onReset() {
    }

    protected void onClear() {
    }

    /** Draws the view in its holder; shown by default. */
    public void paint() {
        render();
    }

    /** Lays the view out in its holder. */
    public void layout() {
    }

    /** Lays the view out in the holder; returns the holder for the next view. */
    public ComponentHolder applyLayout(ComponentHolder holder) {
        return adjustHolder(holder);
    }

    /** Lays the view out again in its holder. */
    public ComponentHolder refresh() {
        return applyLayout(currentHolder());
    }

    protected void onHostBound(AppEvent feature) {
    }

    protected void onAppEvent(AppEvent feature) {
    }

    public void onDestroy() {
    }

    public void onEnter() {
    }

    public void onExit() {
    }
}
