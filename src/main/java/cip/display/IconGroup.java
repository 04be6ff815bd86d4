package cip.display;

/**
 * The icon shown in a place of the screen: set, then committed to the screen or cancelled.
 */
public final class IconGroup {
    private final IconWidget widget;
    private IconState pending = null;
    private IconState shown = null;

    IconGroup(IconWidget widget) {
        this.widget = widget;
    }

    public void setIcon(IconState icon) {
        pending = icon;
    }

    public IconState getIcon() {
        return shown;
    }

    /** Shows the icon set. */
    public void commit() {
        shown = pending;
        widget.draw(shown);
    }

    /** Takes the icon off the screen. */
    public void cancel() {
        shown = null;
        widget.draw(null);
    }
}
