package cip.comp;

import app.AppEvent;

/**
 * A controller of an item view: made by a factory for an item context with the feature
 * that created it, attached under another controller, told when its item changed.
 */
public class CallView {
    /** The controller of a view that needs no controller of its own. */
    public static final CallView DEFAULT = new CallView("default", null, null);
    public static final CallView defaultView = DEFAULT;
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
    };

    protected final String name;
    protected final ListItemState state;
    protected final AppEvent feature;
    /** The feature the view was made for (the same as {@link #feature}). */
    protected final AppEvent event;
    /** The mode view of the application's skin context, or null. */
    protected final Object displayMode;
    private CallView parent;
    private ComponentHolder layoutHolder = null;
    private boolean focused = false;

    public CallView(String name, ListItemState state, AppEvent feature) {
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

    /** Shows the view: made if needed, then shown. */
    public void show() {
        createViews();
        showViews();
        onShow();
    }

    /** Hides the view. */
    public void hide() {
        hideViews();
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
    public void attachTo(CallView parent) {
        this.parent = parent;
    }

    public CallView getParent() {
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
}
