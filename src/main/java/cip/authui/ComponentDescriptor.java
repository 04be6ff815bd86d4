package cip.authui;

/**
 * Describes a component: what it is made for (an item or a layout) and the feature that
 * creates it.
 */
public class ComponentDescriptor {
    private final Object source;
    private final Object feature;

    public ComponentDescriptor(Object source, Object feature) {
        this.source = source;
        this.feature = feature;
    }

    public Object getSource() {
        return source;
    }

    public Object getFeature() {
        return feature;
    }

    public String toString() {
        return String.valueOf(source);
    }
}
