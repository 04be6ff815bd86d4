/*
 * Holds a component's value, integer range, label and dirty, focused and enabled flags on top of a
 * node model named by the descriptor's text. Setting the value marks the model dirty, and collect
 * then copies that value into a submission under the node's name.
 */
package cip.comp;

/**
 * The model of a component, made from a descriptor: a value within a range, a label, and
 * the dirty and focused flags.
 */
public class ComponentModel extends NodeModel implements ItemParent, ListItemState {
    private final Object descriptor;
    private Object value;
    private int min = 0;
    private int max = 0;
    private String label = "";
    private boolean dirty = false;
    private boolean focused = false;
    private boolean enabled = true;

    public ComponentModel(Object descriptor) {
        // String.valueOf gives the name "null" when the descriptor is null.
        super(String.valueOf(descriptor), descriptor);
        this.descriptor = descriptor;
    }

    public ComponentModel(Object view, Object data) {
        super(String.valueOf(view), data);
        this.descriptor = view;
    }

    public Object getDescriptor() {
        return descriptor;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
        dirty = true;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        // A null label is stored as empty, so getLabel never returns null.
        this.label = (label == null) ? "" : label;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Adds the model's value to a submission; false if there is nothing to submit. */
    public boolean collect(cip.common.Submission submission) {
        // Collecting leaves dirty set, so a second call submits the same value again; a dirty
        // model whose value is null submits nothing and returns false.
        if (dirty && value != null) {
            submission.put(getName(), value);
        }
        return dirty && value != null;
    }
}
