/*
 * Full-screen window that hands a CanvasAccessor everything it needs: drawing goes through the
 * canvas's repaint, and keypad, navigation and feature events are subscribed only while the window
 * is shown.
 */
package cip.midp.ui;

import cip.comp.CallItem;
import cip.display.Point;

/**
 * Full-screen window that passes pointer coordinates to a CanvasAccessor: down as a press, up as a
 * release, and drag as a drag.
 */
public class CursorScreen extends cip.display.FullDisplayWindow {
    CanvasAccessor canvas;
    
    public CursorScreen(CallItem item, CanvasAccessor target) {
        super(item, null);
        canvas = target;
    }
    
    /**
     * Subscriptions are switched on here and off again in onHide, so input events reach the window
     * only between the two calls.
     */
    @Override
    protected void onShow() {
        eventSource.receiveKeypadEvents(true);
        eventSource.receiveNavigationEvents(true);
        eventSource.receiveFeatureEvents(true);
    }
    
    @Override
    protected void onHide() {
        eventSource.receiveKeypadEvents(false);
        eventSource.receiveNavigationEvents(false);
        eventSource.receiveFeatureEvents(false);
    }
    
    /**
     * Resume, data changes, close, removal and init need no work, so these hooks are left empty.
     */
    @Override
    protected void onResume() { }
    
    @Override
    public void onDataChanged(Object oldData) { }
    
    @Override
    protected void onDataCleared(Object newData) { }
    
    /**
     * The window draws nothing itself and asks the canvas to repaint instead.
     */
    @Override
    protected void drawContents() {
        canvas.repaint();
    }
    
    @Override
    public void onPointerDown(Point p) {
        canvas.pointerPressed(p.getX(), p.getY());
    }
    
    @Override
    public void onPointerUp(Point p) {
        canvas.pointerReleased(p.getX(), p.getY());
    }
    
    @Override
    public void onPointerDrag(Point p) {
        canvas.pointerDragged(p.getX(), p.getY());
    }
    
    @Override
    protected void onClose() { }
    
    @Override
    protected void onRemoved() { }
    
    @Override
    protected void onInit() { }
}
