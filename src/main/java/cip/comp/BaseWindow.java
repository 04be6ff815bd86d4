package cip.comp;

import app.AppEvent;
import cip.core.Signal;
import cip.display.RootWindow;
import cip.sys.MessageQueueManager;

/**
 * A window of an application's component: made for the application's skin context and the
 * feature that opened it. It is initialised on first open, opened (drawn and shown) and
 * closed; it has a title, a state (shown by an icon), and may scroll its content through a
 * {@link Pane}.
 */
public abstract class BaseWindow implements ViewHost, Component {
    /** Which inputs the window receives. */
    public static final class EventSource {
        private boolean keypad = false;
        private boolean navigation = false;
        private boolean features = false;

        public void receiveKeypadEvents(boolean on) {
            keypad = on;
        }

        public void receiveNavigationEvents(boolean on) {
            navigation = on;
        }

        public void receiveFeatureEvents(boolean on) {
            features = on;
        }

        private Object receiver = null;

        /** What receives the events (the text entry). */
        public void setReceiver(Object receiver) {
            this.receiver = receiver;
        }

        public Object getReceiver() {
            return receiver;
        }

        private Object changed = null;

        /** The text of the source (an entry field) changed. */
        public void notifyTextChanged(Object source) {
            changed = source;
        }

        /** The source whose text changed last, or null. */
        public Object getChangedSource() {
            return changed;
        }

        public boolean receivesKeypad() {
            return keypad;
        }

        public boolean receivesNavigation() {
            return navigation;
        }

        public boolean receivesFeatures() {
            return features;
        }
    }

    /** What a window draws on. */
    public static final class DrawInformation {
        /** The window drawn on. */
        public final Object target;

        DrawInformation(Object target) {
            this.target = target;
        }
    }

    /** The state a window shows. */
    public static final class StateTracker {
        private int state = 0;

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /** Gives the mode (the mode view) of the window's application. */
    public final class ModeSource {
        public Object getCurrentMode() {
            return (callItem == null) ? null : callItem.getModeView();
        }
    }

    protected final CallItem callItem;
    protected final AppEvent feature;
    protected final int keyCode;
    protected final ModeSource modeSource = new ModeSource();
    protected final TextModel titleModel = new TextModel();
    protected final StateTracker stateTracker = new StateTracker();
    protected final EventSource eventSource = new EventSource();
    protected Pane pane = new Pane(this);
    protected ComponentHolder[] columns = new ComponentHolder[0];
    protected boolean drawEnabled = true;
    protected boolean paneDirty = false;
    protected boolean opened = false;
    protected Signal closeHandler = null;
    protected WindowHost host = null;
    private boolean initialized = false;
    private boolean scrollable = false;
    private DrawInformation drawInformation = null;

    protected BaseWindow(CallItem callItem, AppEvent feature) {
        this(callItem, feature, 0);
    }

    protected BaseWindow(CallItem callItem, AppEvent feature, int keyCode) {
        this.callItem = callItem;
        this.feature = feature;
        this.keyCode = keyCode;
    }

    public void setHost(WindowHost host) {
        this.host = host;
    }

    /** Where the window draws: the window of the holder the skin context makes. */
    public DrawInformation getDrawInformation() {
        if (drawInformation == null) {
            final Object holder = (callItem == null) ? null : callItem.createHolder();
            final RootWindow target = (holder instanceof ComponentHolder) ? ((ComponentHolder) holder).window : null;
            drawInformation = new DrawInformation(target);
        }
        return drawInformation;
    }

    public void initialize() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Opens the window: initialised if needed, shown and drawn. */
    public void open(boolean isPrimaryWindow) {
        if (!isInitialized()) {
            initialize();
            onCreate();
        }
        opened = true;
        onOpenWindow(isPrimaryWindow);
        onShow();
        onShown();
        enableInput();
        onActivate();
        draw();
    }

    public boolean isOpen() {
        return opened;
    }

    /**
     * Closes the window. The close handler is told when the window is gone if closing takes
     * time ({@link #closeWindow(Signal)} returned true).
     *
     * @return whether closing goes on after the call
     */
    public boolean close(boolean closeFromAdopter, Signal closeHandler) {
        opened = false;
        initialized = false;
        onDeactivate();
        disableInput();
        onHidden();
        onClose();
        destroyViews();
        return closeWindow(closeHandler);
    }

    public void setTitle(String title) {
        titleModel.setText(title);
    }

    public String getTitle() {
        return titleModel.getText();
    }

    protected boolean titleChanged() {
        return titleModel.isChanged();
    }

    public void raise() {
    }

    public void lower() {
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        paneDirty = true;
    }

    public Pane getPane() {
        return pane;
    }

    protected boolean isTitleVisible() {
        return true;
    }

    protected boolean isIconVisible() {
        return true;
    }

    protected boolean isContentVisible() {
        return true;
    }

    protected boolean isStatusVisible() {
        return true;
    }

    protected boolean isHeaderVisible() {
        return true;
    }

    /** Whether the window keeps the input while open. */
    protected boolean isModal() {
        return false;
    }

    /** Whether the window uses the wide layout. */
    protected boolean isWide() {
        return false;
    }

    protected boolean hasTitleBar() {
        return true;
    }

    /** The data the window shows. Nothing by default. */
    public void setData(Object data) {
    }

    /** The window became active (opened). */
    protected void onActivate() {
    }

    /** The window is no longer active (closing). */
    protected void onDeactivate() {
    }

    /** The window was shown. */
    protected void onShown() {
    }

    /** The window was hidden. */
    protected void onHidden() {
    }

    /** Releases the window's views. */
    protected void destroyViews() {
    }

    /** Sets what the window shows. Nothing by default. */
    public void setContent(Object content) {
    }

    public void setState(int state) {
        stateTracker.setState(state);
    }

    public int getState() {
        return stateTracker.getState();
    }

    /** The queue manager the window's timers and listeners run on. */
    public MessageQueueManager getSystemHandle() {
        return (host != null) ? host.getMessageQueueManager() : null;
    }

    public MessageQueueManager getRegistry() {
        return getSystemHandle();
    }

    public void resetSize() {
    }

    public boolean isOffScreen(ComponentHolder ch) {
        return false;
    }

    public boolean isPastEnd(ComponentHolder ch) {
        return false;
    }

    public ComponentHolder[] columnize(ComponentHolder ch, int numColumns) {
        return new ComponentHolder[] { ch };
    }

    /** Draws the scrolled area of the pane. Nothing by default. */
    public void drawScrollArea(ComponentHolder ch) {
    }

    /** Draws the window. */
    public abstract void draw();

    protected void repaint() {
        draw();
    }

    protected void hideContent() {
    }

    protected void onOpenWindow(boolean isPrimaryWindow) {
        if (host != null) {
            host.notifyOpened();
        }
    }

    /** Takes the window off the screen; true if that goes on after the call. */
    protected boolean closeWindow(Signal closeHandler) {
        return false;
    }

    protected void onHide() {
    }

    /** The window was made (first open). */
    protected void onCreate() {
    }

    /** The window closes. */
    protected void onClose() {
    }

    protected void enableInput() {
        eventSource.receiveKeypadEvents(true);
        eventSource.receiveNavigationEvents(true);
        eventSource.receiveFeatureEvents(true);
    }

    protected void disableInput() {
        eventSource.receiveKeypadEvents(false);
        eventSource.receiveNavigationEvents(false);
        eventSource.receiveFeatureEvents(false);
    }

    protected void onShow() {
    }

    // Further hooks of a window's life: whether it takes keys and shows a back button and the
    // soft keys, paused and resumed, its data changed or cleared, the pointer on it, made and
    // removed.

    protected boolean acceptsKeys() {
        return false;
    }

    protected boolean hasBackButton() {
        return false;
    }

    protected boolean showsSoftKeys() {
        return true;
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    public void onDataChanged(Object oldData) {
    }

    protected void onDataCleared(Object newData) {
    }

    public void onPointerDown(cip.display.Point p) {
    }

    public void onPointerUp(cip.display.Point p) {
    }

    public void onPointerDrag(cip.display.Point p) {
    }

    protected void onRemoved() {
    }

    protected void onInit() {
    }
}
