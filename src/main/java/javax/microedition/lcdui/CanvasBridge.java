/*
 * Receives CanvasListener calls and forwards them to the wrapped Canvas, repaint to repaintImpl
 * and setFullScreenMode to setFullScreenModeImpl, arguments unchanged.
 */
package javax.microedition.lcdui;

import cip.midp.ui.CanvasListener;

class CanvasBridge implements CanvasListener {
    final Canvas canvas;

    CanvasBridge(Canvas canvas){
        this.canvas = canvas;
    }

    @Override
    public void repaint() {
        canvas.repaintImpl();
    }
    
    @Override
    public void setFullScreenMode(boolean fullscreen){
        canvas.setFullScreenModeImpl(fullscreen);
    }
}
