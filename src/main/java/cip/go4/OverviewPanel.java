/*
 * Panel that hosts one ComponentItem's node as a child and rebuilds that node every time it
 * resumes. onResume creates a new node, adds it unless a child with that id already exists and,
 * when autoOpen is set, opens the panel and then the node. onSuspend detaches and drops the node,
 * clears the component and removes all children. setComponent releases the old component and,
 * while the panel is attached, swaps in the new one by calling onResume. The panel closes itself
 * once it has no children left.
 */
package cip.go4;

import app.AppEvent;
import cip.authui.MenuItem;
import cip.comp.ApplicationPanel;
import cip.comp.CallNode;
import cip.comp.ComponentItem;

public class OverviewPanel extends ApplicationPanel {
    protected ComponentItem component;
    public CallNode node;

    /**
     * True between onResume and onSuspend; setComponent reads it to decide whether to rebuild
     * right away.
     */
    private boolean attached = false;

    private boolean autoOpen = true;

    public OverviewPanel(ComponentItem comp) {
        super("Overview");
        setComponent(comp);
    }

    public OverviewPanel(MenuItem item, boolean autoOpen) {
        // Delegates to the ComponentItem constructor, so the MenuItem is used as the hosted
        // component.
        this(item);
        this.autoOpen = autoOpen;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    boolean isAutoOpen() {
        return autoOpen;
    }

    public void setComponent(ComponentItem comp) {
        if (node != null) {
            node.detach();
        }

        if (component != null) {
            component.release();
        }

        component = comp;

        // If we are currently attached, reopen to get the new view
        if (attached) {
            // The old node is removed before onResume creates a node from the new component.
            removeChild(node);
            onResume();
        }
    }

    @Override
    public void onChildChanged(int code, Object data, Object view) {
        if (!hasChildren()) {
            closeMe();
        }
    }

    @Override
    protected void onAction(AppEvent code, int participantId) {
    }

    @Override
    public void onChildUpdated(int code, Object data, Object view) {
    }

    @Override
    protected void configureTitle() {
    }

    @Override
    protected void onReset() {
        if (component != null) {
            component.release();
        }

        if (node != null) {
            node.detach();
        }
    }

    @Override
    public void onSuspend() {
        // Cleared before anything else so that a setComponent call during teardown does not reopen
        // the panel.
        attached = false;
        super.onSuspend();
        if (node != null) {
            node.detach();
            removeChild(node);
            node = null;
        }

        if (component != null) {
            component.clearComponent();
        }
        removeAllChildren();
    }

    @Override
    public void onResume() {
        attached = true;
        // A component must already be set; a new node is created on every resume rather than
        // reused.
        node = component.createNode(getApplicationProxy());

        // The id check prevents a second child with the same id from being added.
        if (getChild(node.getId()) == null) {
            addChild(node);
        }
        // With autoOpen false, the node is attached but neither the panel nor the node is opened.
        if (autoOpen) {
            openMe();
            openChild(node.getId());
        }
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onShown() {
    }
}
