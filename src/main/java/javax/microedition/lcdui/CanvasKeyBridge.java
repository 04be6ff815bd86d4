package javax.microedition.lcdui;

import cip.midp.midlet.MidletManager;
import cip.midp.ui.CalendarListener;

/**
 * Delivers key and pointer input to the canvas: setLeft is a key press, setRight a release, and
 * setUp a repeat.
 */
class CanvasKeyBridge implements CalendarListener {
    final Canvas canvas;

    CanvasKeyBridge(Canvas canvas){
        this.canvas = canvas;
    }

    @Override
    public void setLeft(int keyCode) {
        canvas.processKeyPressed(keyCode);
    }

    @Override
    public void setRight(int keyCode) {
        canvas.processKeyReleased(keyCode);
    }

    @Override
    public void setUp(int keyCode) {
        canvas.processKeyRepeated(keyCode);
    }

    @Override
    public void setRange(int x, int y) {
        // Pointer handlers run application code, so any Throwable is reported through
        // MidletManager instead of reaching the caller.
        try {
            canvas.pointerPressed(x, y);
        } catch (Throwable t) {
            MidletManager.reportError(t);
        }
    }

    @Override
    public void setPosition(int x, int y) {
        try {
            canvas.pointerReleased(x, y);
        } catch (Throwable t) {
            MidletManager.reportError(t);
        }
    }

    @Override
    public void setSize(int x, int y) {
        try {
            canvas.pointerDragged(x, y);
        } catch (Throwable t) {
            MidletManager.reportError(t);
        }
    }

    @Override
    public void reset() {
        canvas.repaint();
    }
    
    @Override
    public int getState() {
        // latched presses are reported once, then cleared
        int result = canvas.keyStates | canvas.latchedKeyStates;
        // A second call with no new latched press returns keyStates alone.
        canvas.latchedKeyStates = 0;
        return result;
    }
}
