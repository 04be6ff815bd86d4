/*
 * Per-canvas record of a bounds rectangle plus dirty and repaint-pending flags, starting with an
 * all-zero rect and both flags false.
 */
package javax.microedition.lcdui;

import cip.display.Rect;

class CanvasState {
    public Rect bounds;
    public boolean dirty;
    public boolean repaintPending;
    final Canvas canvas;
    
    CanvasState(Canvas canvas){
        this.canvas = canvas;
        
        bounds = new Rect(0, 0, 0, 0);
        dirty = false;
        repaintPending = false;
    }
}
