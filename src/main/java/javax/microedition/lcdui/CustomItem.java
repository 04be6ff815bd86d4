package javax.microedition.lcdui;

import cip.cfg.LineAvailability;
import cip.display.Rect;
import midp.midletsuite.CleanupReference;
import cip.midp.ui.ActionSinkMessage;
import cip.midp.ui.CustomItemData;
import cip.midp.ui.CustomItemAccessor;
import cip.midp.ui.KeyCodes;
import cip.midp.ui.PairedActions;
import cip.midp.ui.PairedActionsImpl;

/**
 * The base class for all custom items that can be added to a <code>Form</code>.
 * Subclasses of <code>CustomItem</code> may include application-defined
 * graphical items, gauges, etc. A custom item contains an arbitrary graphical
 * interface entirely defined by the application, as well as an interaction
 * model that is entirely defined by its implementation.
 *
 * The application may request repaints of its custom item, which
 * will result in calls to its <code>paint</code> method.
 *
 */
public abstract class CustomItem extends Item {

    /**
     * Indicates a traversal horizontally within a <code>CustomItem</code>.
     */
    protected static final int TRAVERSE_HORIZONTAL = 1;

    /**
     * Indicates a traversal vertically within a <code>CustomItem</code>.
     */
    protected static final int TRAVERSE_VERTICAL = (1 << 1);

    /**
     * Indicates user interaction via a keypress.
     */
    protected static final int KEY_PRESS = (1 << 2);

    /**
     * Indicates user interaction via a key release.
     */
    protected static final int KEY_RELEASE = (1 << 3);

    /**
     * Indicates user interaction via key repeat events.
     */
    protected static final int KEY_REPEAT = (1 << 4);

    /**
     * Indicates user interaction via a pointer press.
     */
    protected static final int POINTER_PRESS = (1 << 5);

    /**
     * Indicates user interaction via a pointer release.
     */
    protected static final int POINTER_RELEASE = (1 << 6);

    /**
     * Indicates user interaction via a pointer drag.
     */
    protected static final int POINTER_DRAG = (1 << 7);

    /**
     * Indicates none user interactions and traversal.
     */
    protected static final int NONE = 0;

    /* This field supports repaint semantics  */
    private CustomItemState repaintState = new CustomItemState(this);
    private PairedActionsImpl theCustomItemProxy;
    private PairedActions theCustomItemListener;
    private CustomItemAccessor customItemAccessor;
    private final Object lock = new Object();

    /**
     * Creates a <code>CustomItem</code> with the specified label.
     *
     * @param label item label
     */
    protected CustomItem(String label) {
        // The accessor must exist before CustomItemData is built, because it is passed in;
        // initialize() comes after itemData is set.
        createAccessor();
        itemData = new CustomItemData(label, customItemAccessor, this);
        initialize();
    }

    /**
     * Maps a platform keyCode to a game action.
     * The method throws an <code>IllegalArgumentException</code> if no game
     * action maps to the keyCode.
     *
     * @param keyCode key with a keyCode value
     * @return the game action that maps to keyCode
     * @throws IllegalArgumentException if no game action maps to the Key Code
     */
    public int getGameAction(int keyCode) {
        int ga = KeyCodes.unitFromKey(keyCode);
        if (ga == -1) {
            throw new IllegalArgumentException("Invalid Key Code : " + keyCode);
        }
        return ga;
    }

    /**
     * Retrieves the interaction modes supported on the current device.
     * Mode types include <code>TRAVERSE_HORIZONTAL</code>,
     * <code>TRAVERSE_VERTICAL</code>, <code>KEY_PRESS</code>,
     * <code>KEY_RELEASE</code>, <code>KEY_REPEAT</code>, <code>POINTER_PRESS</code>,
     * <code>POINTER_RELEASE</code>, and <code>POINTER_DRAG</code>. Applications
     * use this method to determine what interactions need to be handled within
     * a <code>CustomItem</code>.
     * 
     * @return the interaction modes supported by the current device
     */
    protected final int getInteractionModes() {
        // Vertical traversal and key events are always reported. With neither optional capability
        // the result is 2|4|8|16 = 30; with both it is 255.
        int modes = TRAVERSE_VERTICAL | KEY_PRESS | KEY_RELEASE |
                    KEY_REPEAT;
        if (LineAvailability.supportsHorizontalTraversal()) {
            modes |= TRAVERSE_HORIZONTAL;
        }
        if (LineAvailability.supportsPointer()) {
            modes |= POINTER_PRESS | POINTER_RELEASE | POINTER_DRAG;
        }
        return modes;
    }

    /**
     * Notifies the system that the <code>CustomItem</code> content has changed.
     * This indicates to the system that this <code>CustomItem</code>'s layout
     * may need to change.
     *
     */
    protected final void invalidate() {
        // An item not in a form drops the request.
        if (parentScreen != null) {
            theCustomItemProxy.invalidate();
        }
    }

    final void invalidateImpl() {
        // Checked again when the request is handled, since the item may have left its form in
        // between; parentScreen must be a Form or the cast throws.
        if (parentScreen != null) {
           ((Form) parentScreen).itemDataChanged(this, null);
       }
    }

    /**
     * Requests a repaint for the entire item content rectangle of this
     * <code>CustomItem</code>.
     * 
     *
     */
    protected final void repaint() {
        CustomItemData customData = (CustomItemData)itemData;
        // A zero content width or height makes this a no-op, through the size check below.
        repaint(0, 0, customData.contentWidth, customData.contentHeight);
    }

    /**
     * Requests a repaint for the rectangle area of this <code>CustomItem</code>.
     * If the area specified by the x, y, width, and height parameters is outside
     * the bounds of the <code>CustomItem</code>, this request is ignored.
     * 
     * 
     * @param x         x-coordinate of upper-left corner of rectangle
     * @param y         y-coordinate of upper-left corner of rectangle
     * @param width     width of rectangle
     * @param height    height of rectangle
     */
    protected final void repaint(int x, int y, int width, int height) {
        synchronized (repaintState) {
            CustomItemData customData = (CustomItemData)itemData;
            // Empty or negative extents are ignored.
            if (width <= 0 || height <= 0) {
                return;
            }
            // A rectangle starting at or past the content edge is ignored; negative x or y is
            // accepted.
            if (x >= customData.contentWidth || y >= customData.contentHeight) {
                return;
            }
            Rect damage = new Rect(x, y, width, height);
            repaintState.bounds.unionWith(damage);
            // visible marks a request already sent to the proxy; only the first request after a
            // paint is sent, and later ones grow the region.
            if (!repaintState.visible) {
                theCustomItemProxy.repaint();
                repaintState.visible = true;
            }
        }
    }

    /**
     * Handle a repaint request
     * 
     *
     */
    final void repaintImpl() {
        synchronized (repaintState) {
             // Under the same lock as repaint(), so the region cannot grow while it is passed to
             // the form.
             if (repaintState.visible) {
                if (parentScreen!=null) {
                ((Form)parentScreen).repaintCustomItemContent(this, repaintState.bounds);
                }
                // Cleared even when there is no form, so a pending region is discarded in that
                // case.
                repaintState.visible = false;
                repaintState.bounds.setBounds(0, 0, 0, 0);
             }
        }
    }

    /**
     * Paints this custom item content.
     * @param graphics the graphics context
     * @param width the width of the area available (dependent on the size of
     *              the screen -- the item itself may choose a different size)
     * @param height the height of the area available (dependent on the size of
     *               the screen -- the item itself may choose a different size)
     */
    protected abstract void paint(Graphics graphics, int width, int height);

    /**
     * Creates an accessor for this item
     */
    void createAccessor() {
        customItemAccessor = new CustomItemEventProxy(this);
    }

    void createListeners() {
        super.createListeners();
        theCustomItemListener = new CustomItemUpdateProxy(this);
    }

    void createProxies() {
        super.createProxies();
        ActionSinkMessage msg = new ActionSinkMessage(theCustomItemListener);
        // theCustomItemListener is wrapped here, so createListeners must run before createProxies.
        theCustomItemProxy = (PairedActionsImpl)midletInfo.queue.createMessageQueue(msg, PairedActions.factory);
        theCustomItemProxy.bind(msg, midletInfo.newCmdThread);
        // Add cleanup references
        new CleanupReference(this, midletInfo.queue,
                             theCustomItemProxy);
    }

    void dispose() {
        super.dispose();
        midletInfo.queue.destroyQueue(theCustomItemProxy);
    }

    /**
     * Traverses into this custom item from another item within the same form.
     *
     * @param direction the direction of traversal, one of UP, DOWN, LEFT, RIGHT,
     *                  or NONE if the traversal is not caused by a directional action
     * @param viewportWidth the width of the screen area available for focus
     * @param viewportHeight the height of the screen area available for focus
     * @param visible four element array of visible content in this
     *                <code>CustomItem</code>'s viewport; coordinates in (x, y,
     *                width, height) order; (-1, -1, -1, -1) if none is visible
     * @return true if this <code>CustomItem</code> accepted traversal; false
     *         if it did not accept traversal.
     */
    protected boolean traverse(int direction, int viewportWidth, int viewportHeight, int[] visible) {
        // false means the item does not accept focus by default.
        return false;
    }

    /**
     * Called by the system to notify this <code>CustomItem</code> that it
     * will no longer be interacting with user.
     */
    protected void traverseOut() {
    }

    /**
     * Called when the <code>CustomItem</code> becomes visible in the viewport.
     * Does nothing by default.
     *
     */
    protected void showNotify() {
    }

    /**
     * Called when the <code>CustomItem</code> is no longer visible
     * in the viewport. Does nothing by default.
     *
     */
    protected void hideNotify() {
    }
    /**
     * Notifies the <code>CustomItem</code> that it has been assigned
     * new dimensions.
     * @param w the new content width
     * @param h the new content height
     */
    protected void sizeChanged(int w, int h) {
    }

    /**
     * Called when a key is pressed.
     *
     * @param keyCode the key code of the key that was pressed
     */
    protected void keyPressed(int keyCode) {
    }

    /**
     * Called when a key is released.
     *
     * @param keyCode the key code of the key that was released
     */
    protected void keyReleased(int keyCode) {
    }

    /**
     * Called when a key is repeated (held down).
     *
     * @param keyCode the key code of the key that was repeated
     */
    protected void keyRepeated(int keyCode) {
    }

    /**
     * Called when the pointer is pressed.  (Will not be called for
     * devices without a pointing device.)
     *
     * @param x the x coordinate of the pointer press
     * @param y the y coordinate of the pointer press
     */
    protected void pointerPressed(int x, int y) {
    }

    /**
     * Called when the pointer is released.  (Will not be called for
     * devices without a pointing device.)
     *
     * @param x the x coordinate of the pointer release
     * @param y the y coordinate of the pointer release
     */
    protected void pointerReleased(int x, int y) {
    }

    /**
     * Called when the pointer is moved (dragged) while being pressed.
     * (Will not be called for devices without a pointing device.)
     *
     * @param x the x coordinate of the pointer drag
     * @param y the y coordinate of the pointer drag
     */
    protected void pointerDragged(int x, int y) {
    }

    /**Returns the minimum width of the item's content to be displayed.  This
     * is used by the system for layout purposes.
     *
     * @return minimum content width
     */
    protected abstract int getMinContentWidth();

    /**Returns the minimum height of the item's content to be displayed.  This
     * is used by the system for layout purposes.
     *
     * @return minimum content height
     */
    protected abstract int getMinContentHeight();

    /** Returns the preferred width of the item's content to be displayed.  The
     * return value is used by the system for layout purposes.
     *
     * @param height Used when the system controls the layout to specify
     * a width based on a specific height.
     * @return preferred content width
     */
    protected abstract int getPrefContentWidth(int height);


    /** Returns the preferred height of the item's content to be displayed.  The
     * return value is used by the system for layout purposes.
     *
     * @param width Used when the system controls the layout to specify
     * a height based on a specific width.
     * @return preferred content height
     */
    protected abstract int getPrefContentHeight(int width);

}
