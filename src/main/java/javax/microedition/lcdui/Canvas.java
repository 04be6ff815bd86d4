package javax.microedition.lcdui;

import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.display.Rect;
import cip.display.Window;
import cip.logger.TraceContext;
import cip.midp.midlet.MidletManager;
import midp.midletsuite.CleanupReference;
import cip.midp.ui.CanvasAccessor;
import cip.midp.ui.CursorScreen;
import cip.midp.ui.KeyCodes;
import cip.midp.ui.KeyEventRouter;
import cip.midp.ui.CanvasListener;
import cip.midp.ui.WeakCanvasListenerSink;
import cip.midp.ui.CanvasListenerProxy;
import cip.midp.ui.CanvasScreen;
import cip.midp.ui.CanvasData;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.sys.SystemThreadGroup;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * The <code>Canvas</code> class is a base class for writing applications 
 * that take full control of the display and handle low-level events.  The
 * application can extend this class, implementing all methods such as
 * <code>paint</code> to provide the required functionality.
 *
 */
public abstract class Canvas extends Displayable {

    /**
     * Game action for up.
     */
    public static final int UP = 1;
    /**
     * Game action for down.
     */
    public static final int DOWN = 6;
    /**
     * Game action for left.
     */
    public static final int LEFT = 2;
    /**
     * Game action for right.
     */
    public static final int RIGHT = 5;
    /**
     * Game action for the fire key.
     */
    public static final int FIRE = 8;

    // Additional game actions
    public static final int GAME_A = 9;
    public static final int GAME_B = 10;
    public static final int GAME_C = 11;
    public static final int GAME_D = 12;

    /**
     * Key codes equal the character codes, so KEY_NUM0 is 48 and KEY_STAR is 42.
     */
    public static final int KEY_NUM0 = '0';

    public static final int KEY_NUM1 = '1';
    public static final int KEY_NUM2 = '2';
    public static final int KEY_NUM3 = '3';
    public static final int KEY_NUM4 = '4';
    public static final int KEY_NUM5 = '5';
    public static final int KEY_NUM6 = '6';
    public static final int KEY_NUM7 = '7';
    public static final int KEY_NUM8 = '8';
    public static final int KEY_NUM9 = '9';
    public static final int KEY_STAR = '*';
    public static final int KEY_POUND = '#';
    
    private static final String COMPONENT_TYPE = "MIDP_Canvas-";
    /**
     * Accessor interface for processing key events.
     */
    CanvasAccessor canvasAccessor;
    private CanvasListenerProxy theCanvasProxy;
    private CanvasListener theCanvasListener;
    private CanvasData canvasData = new CanvasData();
    private CanvasScreen theModel;
    private Window theWindow;
    /**
     * Monitor shared by repaint, repaintImpl and serviceRepaints; it holds the dirty flag, the
     * pending region and the waiter flag.
     */
    private CanvasState repaintState = new CanvasState(this);
    
    /**
     * One bit per game action, bit n for action n; for example FIRE (8) is 0x100 and UP (1) is
     * 0x2.
     */
    int keyStates = 0x0;
    /**
     * Bits are set on press like keyStates, but processKeyReleased does not clear them.
     */
    int latchedKeyStates = 0x0;

    /**
     * Creates a new <code>Canvas</code> object.
     *
     * <p>This protected constructor creates a new <code>Canvas</code> that
     * fills the display.</p>
     */
    protected Canvas() {
        initialize(canvasData);
        // The branch below passes canvasAccessor, so it must already be assigned when this line
        // runs; the cast throws ClassCastException if the constructing thread's group is not a
        // SystemThreadGroup.
        if (this instanceof GameCanvas) {
            ((SystemThreadGroup)Thread.currentThread().getThreadGroup()).setContext(canvasAccessor);
        }
        // theWindow is null until this line, so repaint(), getWidth() and getHeight() fail if
        // anything calls them during initialize().
        theWindow = theMidletInfo.display.theWindow;
    }

    /**
     * Schedules a repaint for the entire <code>Canvas</code> area.
     */
    public final void repaint() {
        repaint(0, 0, theWindow.getBounds().getWidth(), theWindow.getBounds().getHeight());
    }

    /**
     * <p>Schedules a repaint for the specified rectangle of the <code>Canvas</code>.</p>
     *
     * @param x x-coordinate of the region
     * @param y y-coordinate of the region
     * @param width width of the region to be repainted
     * @param height height of the region to be repainted
     */
    public final void repaint(int x, int y, int width, int height) {
        // Holds the same monitor as repaintImpl, so a caller on another thread waits while paint()
        // is running.
        synchronized (repaintState) {
            // Requests made while the canvas is not visible are dropped, not queued.
            if (canvasData.shown) {
                if ((width > 0) && (height > 0)) {
                    // A rectangle starting at or past the right or bottom edge is ignored;
                    // negative x or y is accepted and not clipped here.
                    if ((x < getWidth()) && (y < getHeight())) {
                        Rect rect = new Rect(x, y, width, height);
                        repaintState.bounds.unionWith(rect);
                        // Only the first request after a paint goes to the proxy; later ones only
                        // grow the pending region until repaintImpl clears dirty.
                        if (!repaintState.dirty) {
                            repaintState.dirty = true;
                            theCanvasProxy.repaint();
                        }
                    }
                }
            }
        }
    }

    /**
     * Paints the pending dirty region and wakes any thread waiting
     * in serviceRepaints().
     *
     */
    final void repaintImpl() {
        // paint() runs while this monitor is held.
        synchronized (repaintState) {
            if (canvasData.shown && repaintState.dirty) {

                // Create a graphics context for the rect to be updated
                Graphics graphics = new Graphics(theWindow);
                graphics.setClipRect(repaintState.bounds);
                Rect dirty = new Rect(graphics.getClipRect());

                // Errors from the application's paint are reported, not thrown, so dirty is still
                // cleared and a waiter is still woken.
                try {
                    paint(graphics);
                } catch (Throwable t) {
                    MidletManager.reportError(t);
                }
                // Puts the dirty region on the screen, whatever clip paint() left set.
                theWindow.applyClip(dirty);
            }

            // Cleared even when nothing was painted, so a region pending on a hidden canvas is
            // discarded.
            repaintState.dirty = false;
            repaintState.bounds.setBounds(0, 0, 0, 0);

            // if interested thread is waiting, notify it.
            if (repaintState.repaintPending) {
                repaintState.notifyAll();
                repaintState.repaintPending = false;
            }
        }
    }

    /**
     * Services any pending repaint() requests by making synchronous calls to the paint()
     * method for the regions that have been marked dirty.
     *
     * <p>On the UI thread the paint is performed directly; any other thread
     * blocks until the UI thread has performed it.</p>
     */
    public final void serviceRepaints() {
        synchronized (repaintState) {
            if (canvasData.shown && repaintState.dirty) {
                // The requirement is that this thread block until the screen
                // has been painted.
                if (Thread.currentThread() == theMidletInfo.newCmdThread) {
                    // The most likely scenario - repainting the screen from the
                    // UI thread.  In this case call the paint method directly.
                    repaintImpl();
                } else {
                    // Ask the UI thread to perform the screen UI, and block until
                    // that happens
                    repaintState.repaintPending = true;
                    try {
                        // wait() releases the monitor so repaintImpl can enter. There is one wait
                        // and no loop; an interrupt ends it early and is swallowed.
                        repaintState.wait();
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }
    }

    /**
     * pointer events are supported in Java.  Method always returns true.
     * @return true.
     */
    public boolean hasPointerEvents() {
        return true;
    }

    /**
     * pointer motion events are supported in Java.  Method always returns true.
     * @return true
     */
    public boolean hasPointerMotionEvents() {
        return true;
    }

    /**
     * repeat events are supported in Java.  Method always returns true.
     * @return true
     */
    public boolean hasRepeatEvents() {
        return true;
    }

    /**
     * Checks for double buffering in the implementation (device).
     *
     * <p>If <code>isDoubleBuffered</code> returns true, then
     * the implementation is double buffering. The
     * method always returns true.</p>
     *
     * @return true.
     */
    public boolean isDoubleBuffered() {
        return true;
    }

    /**
     * Requests full screen mode. The request is only honoured when the
     * device load id is empty or ends with "DEV".
     * @param mode true - enter fullscreen
     *             false - exit fullscreen
     */
    public void setFullScreenMode(boolean mode) {
        String propName = "device.settings.loadid";
        // The property must be a StringProperty or the cast throws. A null, empty, or
        // "DEV"-suffixed value enables the request; any other value only logs.
        String val = ((StringProperty)SystemManager.getPropertyManager().getProperty(propName)).getValue();
        if (val==null||val.length()==0||val.endsWith("DEV")) {
            String warnMesg ="API not supported, but allowing on Soft/DEV phones";
            TraceContext.logger.d(this.getClass().getName(),
                    "setFullScreenMode(boolean)", warnMesg);
            // Nothing is changed here; only the proxy call is made.
            theCanvasProxy.setFullScreenMode(mode);
        } else {
            String warnMesg = "API not supported on REL phones";
            TraceContext.logger.d(this.getClass().getName(),
                    "setFullScreenMode(boolean)", warnMesg);
        }
    }

    /**
     * Applies the full screen setting and updates the display mode.
     * @param mode
     */
    final void setFullScreenModeImpl(boolean mode) {
        // Unchanged mode returns early, so no size change or repaint is triggered.
        if (mode == canvasData.fullScreen) {
            return;
        }
        canvasData.fullScreen = mode;
        updateDisplayMode();
    }

    /**
     * <p>Maps a platform dependent key's keyCode to a game action.</p>
     * <p>The method throws an <code>IllegalArgumentException</code> if
     * no game action maps to the keyCode
     *
     * @param keyCode key with a keyCode value
     * @return a game action which key maps to
     * @throws IllegalArgumentException
     */
    public int getGameAction(int keyCode) {
        int ga = KeyCodes.unitFromKey(keyCode);
        // -1 from KeyCodes means the key has no game action.
        if (ga == -1) {
            throw new IllegalArgumentException("Invalid Key Code : " + keyCode);
        }
        return ga;
    }

    /**
     * <p>Maps a game action to a platform dependent keyCode.</p>
     * <p>The method throws an <code>IllegalArgumentException</code> if
     * no key is mapped to the game action.
     *
     * @param gameAction game action
     * @return key which maps to gameAction
     * @throws IllegalArgumentException
     */
    public int getKeyCode(int gameAction) {
        int keycode = KeyCodes.keyFromUnit(gameAction);
        // 0 from KeyCodes means no key maps to the action.
        if (keycode == 0) {
            throw new IllegalArgumentException();
        }
        return keycode;
    }

    /**
     * <p>The method must return a non-blank readable string
     * for key with a keyCode value.</p>
     * <p>The method throws an <code>IllegalArgumentException</code> if
     * there is no key which maps to the keyCode
     *
     * @param keyCode key with a keyCode value
     * @return readable string of the key which maps keyCode
     */
    public String getKeyName(int keyCode) {
        String name = KeyCodes.keyName(keyCode);
        if (name == null) {
            throw new IllegalArgumentException();
        }
        return name;
    }

    /**
     * Height of the window area.
     */
    @Override
    public int getHeight() {
        // Read from the window each call, not from the display rectangle chosen in
        // updateDisplayMode.
        return theWindow.getBounds().getHeight();
    }

    /**
     * Width of the window area.
     */
    @Override
    public int getWidth() {
        return theWindow.getBounds().getWidth();
    }

    /**
     * Called when the pointer is pressed. Does nothing by default.
     * @param x
     * @param y
     */
    protected void pointerPressed(int x, int y) {
    }

    /**
     * Called when the pointer is released. Does nothing by default.
     * @param x
     * @param y
     */
    protected void pointerReleased(int x, int y) {
    }

    /**
     * Called when the pointer is dragged. Does nothing by default.
     * @param x
     * @param y
     */
    protected void pointerDragged(int x, int y) {
    }

    /**
     * Stubbed keyPressed() method.
     * Does nothing; the MIDP application implements its own key event handler
     * @param keyCode
     */
    protected void keyPressed(int keyCode) {
    }

    /**
     * Stubbed keyReleased() method.
     * Does nothing; the MIDP application implements its own key event handler
     * @param keyCode
     */
    protected void keyReleased(int keyCode) {
    }

    /**
     * Stubbed keyRepeated() method.
     * Does nothing; the MIDP application implements its own key event handler
     * @param keyCode
     */
    protected void keyRepeated(int keyCode) {
    }

    /**
     * <code>Canvas</code> implementation - does nothing
     */
    protected void hideNotify() {
    }

    /**
     * Stubbed showNotify()
     * does nothing.
     */
    protected void showNotify() {
    }

    /**
     * Stubbed abstract paint method Needs to be implemented
     * in a sub-class
     */
    protected abstract void paint(Graphics gc);

    /**
     * Create the Accessors for this <code>Canvas</code>
     */
    void createAccessors() {
        super.createAccessors();
        canvasAccessor = new CanvasKeyBridge(this);
    }

    /**
     * Create this specific listener for this <code>Canvas</code>
     */
    void createListeners() {
        super.createListeners();
        theCanvasListener = new CanvasBridge(this);
    }

    /**
     * Create this specific proxy for this <code>Canvas</code>
     */
    void createProxies() {
        super.createProxies();
        // theCanvasListener is wrapped here, so createListeners must run before createProxies.
        WeakCanvasListenerSink msg = new WeakCanvasListenerSink(theCanvasListener);
        theCanvasProxy = (CanvasListenerProxy) theMidletInfo.queue.createMessageQueue(msg, CanvasListener.FAMILY);
        // Messages through this proxy are attached to the UI thread.
        theCanvasProxy.bind(msg, theMidletInfo.newCmdThread);
        // Built for its side effect; the reference is not kept.
        new CleanupReference(this, theMidletInfo.queue, theCanvasProxy);
    }

    /**
     * The call node will be the root of this <code>Canvas</code> hierarchy.
     */
    CallNode createComponent() {
        String subType = createComponentName(COMPONENT_TYPE);
        // Uses canvasAccessor, so createAccessors must have run first.
        CursorScreen screen = new CursorScreen(theMidletInfo.component, canvasAccessor);
        ItemController callView = ItemController.DEFAULT;
        ComponentModel model = new ComponentModel(callView, screen);
        KeyEventRouter event = new KeyEventRouter(model, canvasAccessor);
        theModel = new CanvasScreen(subType, theFeature);
        theModel.keys = event;
        return new CallNode(event, theModel, new NodeRef(subType), theMidletInfo.hmvcComponent);
    }

    /**
     * Records the game action state and forwards the key press
     * to keyPressed().
     *
     * @param keyCode
     */
    void processKeyPressed(int keyCode)
    {
        // Throws IllegalArgumentException before the try for keys without a game action, so such
        // keys never reach keyPressed().
        int gameAction = getGameAction(keyCode);
        keyStates |= 1 << gameAction;
        latchedKeyStates |= 1 << gameAction;
        try {
            keyPressed(keyCode);
        } catch (Throwable t) {
            MidletManager.reportError(t);
        }
    }

    /**
     * Clears the game action state and forwards the key release
     * to keyReleased().
     *
     * @param keyCode
     */
    void processKeyReleased(int keyCode)
    {
        int gameAction = getGameAction(keyCode);
        // The mask keeps only bits 0 to 15; for FIRE it is 0xffff - 0x100 = 0xfeff, which also
        // clears any bits above 15.
        keyStates &= 0xffff - (1 << gameAction);
        try {
            keyReleased(keyCode);
        } catch (Throwable t) {
            MidletManager.reportError(t);
        }
    }

    /**
     * Forwards the key repeat to keyRepeated().
     *
     * @param keyCode
     */
    void processKeyRepeated(int keyCode) {
        // No game action lookup here, so every key code reaches keyRepeated().
        try {
            keyRepeated(keyCode);
        } catch (Throwable t) {
            MidletManager.reportError(t);
        }
    }

    /**
     * Clean up this <code>Canvas</code> before getting GC'ed
     */
    void dispose() {
        theMidletInfo.queue.destroyQueue(theCanvasProxy);
        super.dispose();
    }

    /**
     * Invoked when a command is added to this Displayable
     * @param c command
     */
    void onAddCommand(Command c) {
        updateDisplayMode();
    }

    /**
     * Invoked when a command is removed from this Displayable
     * @param c command
     */
    void onRemoveCommand(Command c) {
        updateDisplayMode();
    }

    /**
     * Invoked when this Displayable becomes the current Displayable
     */
    void onShow() {
        try {
            // showNotify() runs before super.onShow(), and only when the canvas is not already
            // shown.
            if (!isShown()) {
                showNotify();
            }
        } catch (Throwable t) {
            MidletManager.reportError(t);
        }
        super.onShow();
        // The canvas draws in the MIDlet's window, which is shown while the canvas is.
        theWindow.show();
        // Requested last, because repaint() drops requests while canvasData.shown is false.
        repaint();
    }

    /**
     * Invoked when this Displayable loses its current status
     */
    void onHide() {
        // Unlike onShow, the superclass runs first here, and hideNotify() is always called.
        super.onHide();
        theWindow.hide();
        try {
            hideNotify();
        } catch (Throwable t) {
            MidletManager.reportError(t);
        }
    }

    /**
     * Invoked when the ticker associated with this Displayable is modified
     */
    void onTickerChanged() {
        updateDisplayMode();
    }

    /**
     * Helper that sets the display info
     */
    private void updateDisplayMode() {
        // 0 is not full screen; 1 is full screen with a ticker; 2 is full screen with commands but
        // no ticker; 3 is full screen with neither.
        int mode = 0;
        if (canvasData.fullScreen) {
            if (canvasData.ticker == null) {
                if (canvasData.commands.size() == 0) {
                    // fullscreen, no ticker and no commands
                    mode = 3;
                } else {
                    // fullscreen with commands
                    mode = 2;
                }
            } else {
                // fullscreen ticker
                mode = 1;
            }
        }

        Rect rect;
        // Work is done only when the mode changes; adding a second command in full screen keeps
        // mode 2 and does nothing.
        if (mode != canvasData.rotation) {
            canvasData.rotation = mode;
            rect = null;
            if (null == canvasData.display) {
                // Without a display handler the whole window is used, whatever the mode.
                rect = theWindow.getBounds();
            } else {
                rect = canvasData.display.getDisplayRect(canvasData.rotation);
            }
            // The handler is told only when shown, but the size change below is always processed.
            if (isShown()) {
                if (null != canvasData.display) {
                    canvasData.display.displayModeChanged(this, canvasData.rotation);
                }
            }
            processSizeChanged(rect.getWidth(), rect.getHeight());
            if (isShown()) {
                repaint();
            }
        }
       
    }
}
