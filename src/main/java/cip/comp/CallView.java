package cip.comp;

import app.AppEvent;

/**
 * A controller of an item view: made by a factory for an item context with the feature
 * that created it, attached under another controller, told when its item changed.
 */
public class CallView {
    public static final Object DEFAULT = new Object();

    protected final String name;
    protected final ListItemState state;
    protected final AppEvent feature;
    private CallView parent;

    public CallView(String name, ListItemState state, AppEvent feature) {
        this.name = name;
        this.state = state;
        this.feature = feature;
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

    /** Releases the controller. */
    public void release() {
        parent = null;
    }
}
