package cip.midp.ui;

import cip.comp.CallItem;
import cip.display.Point;

/**
 * Full-screen window that passes pointer coordinates to a CalendarListener. Down sets the range,
 * up sets the position and drag sets the size.
 */
public class CursorScreen extends cip.display.FullDisplayWindow {
    CalendarListener digitHandler;
    
    public CursorScreen(CallItem item, CalendarListener target) {
        super(item, null);
        digitHandler = target;
    }
    
    @Override
    protected void onShow() {
        // Key input is taken only while the window is shown; onHide switches the same three
        // sources off again.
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
    
    @Override
    protected void onResume() { }
    
    @Override
    public void onDataChanged(Object oldData) { }
    
    @Override
    protected void onDataCleared(Object newData) { }
    
    @Override
    protected void drawContents() {
        digitHandler.reset();
    }
    
    @Override
    public void onPointerDown(Point p) {
        digitHandler.setRange(p.getX(), p.getY());
    }
    
    @Override
    public void onPointerUp(Point p) {
        digitHandler.setPosition(p.getX(), p.getY());
    }
    
    @Override
    public void onPointerDrag(Point p) {
        digitHandler.setSize(p.getX(), p.getY());
    }
    
    @Override
    protected void onClose() { }
    
    @Override
    protected void onRemoved() { }
    
    @Override
    protected void onInit() { }
}
