package cip.comp;

import app.NavigationKey;

/**
 * A node showing an overview of lines: it opens with the focused line active, is refreshed from
 * its overview state, and passes the navigation keys on.
 */
public abstract class BaseOverviewNode extends BaseInputModeNode {
    /** The state the overview shows: its lines, the focus and the selection. */
    public interface OverviewState {
        /** Back to the state with no line selected. */
        void reset();

        void setSelection(boolean selected, Object line);

        /** The lines by their index. */
        Object getLineContainer();

        /** The line that has the focus, or null. */
        Object getFocus();
    }

    /** The overview state, given by the model when the node is attached. */
    protected OverviewState overviewModel;
    private boolean open = false;
    private Object activeLine = null;

    protected BaseOverviewNode(ItemParent parent) {
        super(parent);
    }

    @Override
    public void attach(ModelListener model, ApplicationProxy applicationProxy) {
        super.attach(model, applicationProxy);
        if (model instanceof OverviewState) {
            overviewModel = (OverviewState) model;
        }
    }

    /** Draws the overview again. */
    public void refresh() {
        processRefresh();
    }

    public boolean isOpen() {
        return open;
    }

    /** Makes the line active (or none). */
    protected void setActive(boolean active, Object line) {
        activeLine = active ? line : null;
        if (active) {
            activate();
        }
    }

    public Object getActiveLine() {
        return activeLine;
    }

    protected void processRefresh() {
    }

    @Override
    protected void processOpen() {
        open = true;
        processRefresh();
    }

    @Override
    protected void processClose() {
        open = false;
        activeLine = null;
    }

    /** A child node (a call's view) was opened over the overview. */
    public void childOpened() {
        processChildOpened();
    }

    protected void processChildOpened() {
    }

    /** A navigation key was pressed on the overview. */
    public void navigationKey(NavigationKey key) {
        processNavigationKey(key);
    }

    protected void processNavigationKey(NavigationKey key) {
    }
}
