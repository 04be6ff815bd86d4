package cip.display;

/**
 * The task bar entry of an application: its idle icon on a bubble or a tab, compact or
 * full, highlighted while the application has focus.
 */
public final class TaskbarView extends View {
    public final ImageLoader idleImage;
    public final ImageLoader bubbleImage;
    public final ImageLoader tabImage;
    private boolean compact = false;
    private boolean highlighted = false;
    private boolean shown = false;

    public TaskbarView(ImageLoader idleImage, ImageLoader bubbleImage, ImageLoader tabImage) {
        this.idleImage = idleImage;
        this.bubbleImage = bubbleImage;
        this.tabImage = tabImage;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public boolean isCompact() {
        return compact;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /** Back to the plain (not highlighted, full) entry. */
    public void reset() {
        compact = false;
        highlighted = false;
    }

    public void show() {
        shown = true;
    }

    public void hide() {
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }

    @Override
    public void release() {
        unload(new ImageLoader[] { bubbleImage, tabImage });
    }
}
