/*
 * Pairs a GameCanvas with a Rect; the canvas is fixed at construction while the public rect can be
 * reassigned.
 */
package javax.microedition.lcdui.game;

import cip.display.Rect;

class CanvasRect {
    public Rect rect;
    final GameCanvas canvas;


    public CanvasRect(GameCanvas canvas, Rect rect) {
        this.canvas = canvas;
        this.rect = rect;
    }

}
