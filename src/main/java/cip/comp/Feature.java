package cip.comp;

import app.AppEvent;

import java.util.Vector;

/**
 * A feature of a component (soft key, menu entry, slider) whose changes are reported to
 * the listeners that show it.
 */
public class Feature extends AppEvent {
    /** Told when a feature changed. */
    public interface ChangeListener {
        void featureChanged(Feature feature);
    }

    private final Vector listeners = new Vector();
    private boolean modified = false;

    public Feature() {
        super();
    }

    public Feature(String label, boolean enabled, int state, Object data) {
        super(label, enabled, state, data);
    }

    public Feature(String label, int state, boolean enabled, int index, Object data) {
        super(label, state, enabled, index, data);
    }

    public void addChangeListener(ChangeListener l) {
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.removeElement(l);
    }

    /** Tells the listeners that the feature changed. */
    @Override
    public void changed() {
        final Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            ((ChangeListener) ls[i]).featureChanged(this);
        }
        super.changed();
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled != isEnabled()) {
            super.setEnabled(enabled);
            changed();
        }
    }

    @Override
    public void setLabel(String label) {
        super.setLabel(label);
        changed();
    }

    @Override
    public AppEvent copy() {
        return copyTo(new Feature());
    }

    /** The feature now carries the data: its listeners are told. */
    public void update(Object data) {
        setData(data);
        changed();
    }

    /** The object the feature belongs to (the screen or list it is an item of), or null. */
    private Object owner = null;

    public Object getOwner() {
        return owner;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    /** Which item of the feature's list is selected. */
    public static final class Cursor {
        private Object selected = null;

        public Object getSelectedItem() {
            return selected;
        }

        public void setSelectedItem(Object item) {
            selected = item;
        }

        /** No item is selected any more. */
        public void reset() {
            selected = null;
        }
    }

    private final Cursor cursor = new Cursor();
    /** The style the feature's screen is shown in, or null. */
    private Object action = null;

    public Cursor getCursor() {
        return cursor;
    }

    public Object getAction() {
        return action;
    }

    public void setAction(Object action) {
        this.action = action;
    }
}
