package cip.comp;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The model of a node of the component tree: a name, optional data and the child nodes.
 */
public class NodeModel extends cip.authui.ListScreen {
    private final String name;
    private Object data;
    private final Vector children = new Vector();
    private int helpIndex = -1;
    private int width = 0;
    private int height = 0;

    public NodeModel() {
        this("", null);
    }

    public NodeModel(String name, Object data) {
        super(name, null, null, null, null);
        this.name = (name == null) ? "" : name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void addChild(CallNode child) {
        if (child != null && !children.contains(child)) {
            children.addElement(child);
            child.holder = this;
        }
    }

    public void removeChild(CallNode child) {
        children.removeElement(child);
    }

    public Enumeration getChildren() {
        return ((Vector) children.clone()).elements();
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public int getChildCount() {
        return children.size();
    }

    public int getHelpIndex() {
        return helpIndex;
    }

    public void setHelpIndex(int helpIndex) {
        this.helpIndex = helpIndex;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String toString() {
        return getClass().getName() + "(" + name + ")";
    }

    // The node as a screen of its application besides what ListScreen gives it: opened and
    // closed as a node, filled, deactivated and released, its child nodes opened, the features
    // invoked on it handled or left to the application.

    /** Set while the screen is open (between {@link #onOpen()} and {@link #close()}). */
    protected boolean opened = false;

    /** The feature the node was made for (its data), or null. */
    public app.AppEvent getFeature() {
        return (data instanceof app.AppEvent) ? (app.AppEvent) data : null;
    }

    /** Opens the screen: it is filled ({@link #populate()}), then {@link #onOpen()}. */
    public void open() {
        populate();
        onOpen();
    }

    /** The screen opens: it comes to the front. */
    protected void onOpen() {
        opened = true;
        openMe();
    }

    /** Fills the screen from its data; nothing by default. */
    public void populate() {
    }

    /** Brings the screen to the front of its application: it becomes active. */
    public void openMe() {
        if (!isActive()) {
            activate();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void onShown() {
        onShow();
    }

    public void onHidden() {
        onHide();
    }

    /** Closes the screen: an active one is deactivated, an open one {@link #onClose()}s. */
    public void close() {
        final boolean wasActive = isActive();
        super.close();
        if (wasActive) {
            onDeactivated();
        }
        if (opened) {
            opened = false;
            onClose();
        }
    }

    /** Closes the screen and releases what it holds. */
    public void destroy() {
        close();
        cleanup();
    }

    protected void onClose() {
    }

    protected void onDeactivated() {
    }

    protected void cleanup() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /** The application is suspended. */
    public void pauseMe() {
        suspend();
    }

    /** The application resumes. */
    public void resumeMe() {
        resume();
    }

    /** The child node with the id, or null. */
    public CallNode findChild(String id) {
        for (Enumeration e = getChildren(); e.hasMoreElements();) {
            final CallNode node = (CallNode) e.nextElement();
            if (node.getId().equals(id)) {
                return node;
            }
        }
        return null;
    }

    /** Opens the child node with the id for this screen's application. */
    public void openChild(String id) {
        final CallNode node = findChild(id);
        if (node == null) {
            return;
        }
        final NodeModel child = node.getModel();
        if (child != null && child != this) {
            child.setApplicationProxy(getApplicationProxy());
            child.open();
        } else if (node.getView() instanceof ScreenView) {
            ((ScreenView) node.getView()).open(getApplicationProxy());
        }
    }

    public void removeAllChildren() {
        for (Enumeration e = getChildren(); e.hasMoreElements();) {
            removeChild((CallNode) e.nextElement());
        }
    }

    /** A feature was invoked on the screen: {@link #handleEvent(app.AppEvent, int)}. */
    protected void invokeFeature(app.AppEvent feature, int reason) {
        handleEvent(feature, reason);
    }

    /** Handles the feature; by default it is left to the application. */
    protected void handleEvent(app.AppEvent feature, int reason) {
        deferFeature(feature, reason);
    }

    /** A soft key of the screen was invoked: {@link #invokeFeature(app.AppEvent, int)}. */
    protected void onAction(app.AppEvent feature, int reason) {
        invokeFeature(feature, reason);
    }

    /** Handles the feature as pressed. */
    protected void handleEvent(app.AppEvent feature) {
        handleEvent(feature, 2);
    }
}
