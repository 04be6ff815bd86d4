package cip.comp;

import app.AppEvent;

import java.util.Enumeration;

/**
 * A panel of an application that holds child nodes, opens itself and its children, and is
 * configured, suspended, resumed, shown and hidden with its screen.
 */
public abstract class ApplicationPanel extends NodeModel {
    private ApplicationProxy applicationProxy = new ApplicationProxy(null);
    private boolean open = false;

    protected ApplicationPanel(String name) {
        super(name, null);
    }

    public ApplicationProxy getApplicationProxy() {
        return applicationProxy;
    }

    public void setApplicationProxy(ApplicationProxy proxy) {
        this.applicationProxy = proxy;
    }

    public boolean isOpen() {
        return open;
    }

    /** The child node with the id, or null. */
    public CallNode getChild(String id) {
        for (Enumeration e = getChildren(); e.hasMoreElements();) {
            final CallNode node = (CallNode) e.nextElement();
            if (node.getId().equals(id)) {
                return node;
            }
        }
        return null;
    }

    public void removeAllChildren() {
        for (Enumeration e = getChildren(); e.hasMoreElements();) {
            removeChild((CallNode) e.nextElement());
        }
    }

    /** Opens the panel: configured and shown. */
    public void openMe() {
        if (!open) {
            open = true;
            configureTitle();
            onShown();
        }
    }

    /** Closes the panel. */
    public void closeMe() {
        if (open) {
            open = false;
            onHidden();
        }
    }

    /** Opens the view of the child with the id for the application. */
    public void openChild(String id) {
        final CallNode node = getChild(id);
        if (node != null && node.getView() instanceof ScreenView) {
            ((ScreenView) node.getView()).open(applicationProxy);
        }
    }

    /** A feature invoked on the panel; passed to {@link #onAction(AppEvent, int)}. */
    public void invoke(AppEvent feature, int reason) {
        onAction(feature, reason);
    }

    public void reset() {
        onReset();
    }

    public void onChildChanged(int code, Object data, Object view) {
    }

    public void onChildUpdated(int code, Object data, Object view) {
    }

    protected void onAction(AppEvent feature, int reason) {
    }

    protected void configureTitle() {
    }

    protected void onReset() {
    }

    public void onSuspend() {
    }

    public void onResume() {
    }

    public void onHidden() {
    }

    public void onShown() {
    }
}
