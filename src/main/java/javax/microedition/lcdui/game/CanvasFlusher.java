/*
 * Forwards each change notification it receives to its GameCanvas, passing the changed object
 * straight to flushGraphicsImpl.
 */
package javax.microedition.lcdui.game;

import cip.midp.ui.ObjectListener;

class CanvasFlusher implements ObjectListener {
    final GameCanvas canvas;


    CanvasFlusher(GameCanvas canvas) {
        this.canvas = canvas;
    }


    @Override
    public void onChanged(Object obj) {
        canvas.flushGraphicsImpl(obj);
    }

}
