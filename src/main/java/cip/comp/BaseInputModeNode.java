package cip.comp;

import app.AppEvent;

/**
 * A node that takes keypad input: the text typed into it, the keys and navigation keys
 * pressed while its input mode is on, and its activation and selection.
 */
public abstract class BaseInputModeNode {
    protected final Object owner;
    private final StringBuffer text = new StringBuffer();
    private boolean initialized = false;
    private boolean active = false;

    protected BaseInputModeNode(Object owner) {
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    /** Adds text typed into the node. */
    public void appendText(String s) {
        if (s != null) {
            text.append(s);
        }
    }

    public String getText() {
        return text.toString();
    }

    /** Empties the node's text and starts it over. */
    public void reset() {
        text.setLength(0);
        onReset();
    }

    /** The node becomes active (set up on first activation). */
    public void activate() {
        if (!initialized) {
            initialized = true;
            onInitialize();
        }
        active = true;
        onActivate();
    }

    /** The node is deselected; false if it keeps the selection. */
    public boolean deselect() {
        if (onDeselect()) {
            active = false;
            return true;
        }
        return false;
    }

    public boolean isActive() {
        return active;
    }

    /** A key was pressed; passed on while the input mode is on. */
    public void keyPressed(AppEvent event, int key) {
        if (isInputModeEnabled()) {
            onKeyPressed(event, key);
        }
    }

    /** A navigation key was pressed. */
    public void navigationKey(AppEvent event, int key) {
        onNavigationKey(event, key);
    }

    /** Told of the node's events (its model). */
    public interface ModelListener {
        /** The node sent an event with its data. */
        void onNodeEvent(BaseInputModeNode node, int code, Object data);
    }

    /** The event a detached node sends its model so that the model takes its input back. */
    public static final int EVENT_DETACHED = 0x300030;

    private ModelListener model = null;
    private ApplicationProxy applicationProxy = null;
    /** The node's model as the listener of its features, or null. */
    protected app.WindowListener displayModel = null;

    /** Attaches the node to its model (told of the node's events) and its application. */
    public void attach(ModelListener model, ApplicationProxy applicationProxy) {
        this.model = model;
        this.applicationProxy = applicationProxy;
        this.displayModel = (model instanceof app.WindowListener) ? (app.WindowListener) model : null;
    }

    public ModelListener getModel() {
        return model;
    }

    /** The application the node shows in, or null before it is attached. */
    protected ApplicationProxy getApplicationProxy() {
        return applicationProxy;
    }

    /** Tells the model of an event of the node. */
    protected void notifyModel(int code) {
        notifyModel(code, null);
    }

    protected void notifyModel(int code, Object data) {
        if (model != null) {
            model.onNodeEvent(this, code, data);
        }
    }

    /** The node is no longer shown: it is closed. */
    public void onDetach() {
        close();
    }

    /** Tells the model that the node was detached, so that it takes the input back. */
    public void notifyGetToModel() {
        notifyModel(EVENT_DETACHED, getText());
    }

    /** Whether the node takes the navigation keys while the entry is edited. */
    private boolean navigationEvents = true;

    /** The entry's text changed: the node takes the entry's text as its own. */
    public void notifyListener(Object entry) {
        if (entry instanceof cip.display.TextInputSink) {
            reset();
            appendText(((cip.display.TextInputSink) entry).getText());
        }
    }

    /** Whether the node passes the navigation keys on (false while the entry takes them). */
    public void receiveNavigationEvents(boolean receive) {
        this.navigationEvents = receive;
    }

    public boolean receivesNavigationEvents() {
        return navigationEvents;
    }

    /** The node's view opens: it is configured first. */
    public void open() {
        onConfigure();
        processOpen();
    }

    public void close() {
        processClose();
    }

    /** The node's model changed. */
    public void modelEvent(int code, Object data, Object source) {
        processModelEvent(code, data, source);
    }

    /** Whether the node takes the keypad digits. */
    protected boolean handlesDigits() {
        return true;
    }

    /** Whether the node takes the navigation keys. */
    protected boolean handlesNavigation() {
        return false;
    }

    /** Whether the node keeps the input while open. */
    protected boolean isModal() {
        return false;
    }

    protected void onConfigure() {
    }

    protected void processOpen() {
    }

    protected void processClose() {
    }

    protected void processModelEvent(int code, Object data, Object source) {
    }

    public boolean isInputModeEnabled() {
        return true;
    }

    public boolean isDialInputMode() {
        return false;
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean onDeselect() {
        return true;
    }

    protected void onInitialize() {
    }

    protected void onActivate() {
    }

    protected void onReset() {
    }

    protected void onKeyPressed(AppEvent event, int key) {
    }

    protected void onNavigationKey(AppEvent event, int key) {
    }
}
