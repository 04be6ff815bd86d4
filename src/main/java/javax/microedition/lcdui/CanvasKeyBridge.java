/*
 * Gives the platform a CanvasAccessor for one Canvas: key events go to its processKey methods,
 * pointer events to its pointer handlers, and getKeyStates merges held and latched bits.
 */
package javax.microedition.lcdui;

import cip.midp.midlet.MidletManager;
import cip.midp.ui.CanvasAccessor;

/**
 * Delivers key and pointer input to the canvas.
 */
class CanvasKeyBridge implements CanvasAccessor {
    final Canvas canvas;

    CanvasKeyBridge(Canvas canvas){
        this.canvas = canvas;
    }

    @Override
    public void keyPressed(int keyCode) {
        canvas.processKeyPressed(keyCode);
    }

    @Override
    public void keyReleased(int keyCode) {
        canvas.processKeyReleased(keyCode);
    }

    @Override
    public void keyRepeated(int keyCode) {
        canvas.processKeyRepeated(keyCode);
    }

    @Override
    public void pointerPressed(int x, int y) {
        // Anything thrown by the canvas's pointer handler goes to MidletManager.reportError
        // instead of reaching the caller; pointerReleased and pointerDragged do the same.
        try {
            canvas.pointerPressed(x, y);
        } catch (Throwable t) {
            MidletManager.reportError(t);
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
        try {
            canvas.pointerReleased(x, y);
        } catch (Throwable t) {
            MidletManager.reportError(t);
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        try {
            canvas.pointerDragged(x, y);
        } catch (Throwable t) {
            MidletManager.reportError(t);
        }
    }

    @Override
    public void repaint() {
        canvas.repaint();
    }
    
    @Override
    public int getKeyStates() {
        // latched presses are reported once, then cleared
        int result = canvas.keyStates | canvas.latchedKeyStates;
        // Example: keyStates 2 and latchedKeyStates 256 return 258; a following call with nothing
        // newly latched returns 2.
        canvas.latchedKeyStates = 0;
        return result;
    }
}
