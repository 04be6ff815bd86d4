package cip.comp;

/**
 * A view of the component tree that can be shown, refreshed and disposed.
 */
public abstract class ComponentView {
    private boolean disposeAll = false;
    private boolean shown = false;

    /** Whether disposing the view also disposes its children. */
    public void setDisposeAll(boolean disposeAll) {
        this.disposeAll = disposeAll;
    }

    public boolean isDisposeAll() {
        return disposeAll;
    }

    public boolean isShown() {
        return shown;
    }

    /** Shows the view. */
    public void show() {
        shown = true;
        refresh();
    }

    /** Hides the view. */
    public void hide() {
        shown = false;
    }

    /** Draws the view again. */
    public abstract void refresh();

    /** Draws the view again for the node (all of it, or what changed); the whole view by default. */
    public void refresh(boolean all, NodeRef ref) {
        refresh();
    }
}
