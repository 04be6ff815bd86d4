/*
 * Double-buffered game canvas: getGraphics draws into an off-screen image sized to the skin's
 * screen, flushGraphics posts a CanvasRect through a message-queue proxy, and flushGraphicsImpl
 * paints the buffer through the midlet's display accessor. The constructor must run in a
 * SystemThreadGroup carrying the midlet and a CanvasAccessor, which then serves getKeyStates.
 */
package javax.microedition.lcdui.game;

import cip.display.Rect;
import cip.display.Skin;
import cip.midp.midlet.MidletInfo;
import midp.midletsuite.CleanupReference;
import cip.midp.ui.CanvasAccessor;
import cip.midp.ui.ObjectListenerProxy;
import cip.midp.ui.Paintable;
import cip.midp.ui.ObjectListener;
import cip.midp.ui.WeakObjectListenerSink;
import cip.sys.SystemThreadGroup;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameCanvas extends Canvas {

    Image theBuffer;
    CanvasAccessor canvasAccessor;
    Paintable displayAccessor;
    private ObjectListenerProxy theGameCanvasProxy;
    private ObjectListener theGameCanvasListener;
    private MidletInfo midletInfo;

    protected GameCanvas(boolean suppressKeyEvents) {
        // the creating thread group hands over the midlet and the key state accessor
        SystemThreadGroup tg = (SystemThreadGroup) Thread.currentThread().getThreadGroup();
        midletInfo = (MidletInfo) tg.getMidlet();
        canvasAccessor = (CanvasAccessor) tg.getContext();
        // Cleared after reading, so another GameCanvas built in this group before the context is
        // set again gets a null accessor and reads key states as 0.
        tg.setContext(null);

        theGameCanvasListener = new CanvasFlusher(this);
        WeakObjectListenerSink theWeakGameCanvasListener = new WeakObjectListenerSink(theGameCanvasListener);
        // Flush requests travel through this proxy on the midlet's queue, with the listener
        // wrapped in a WeakObjectListenerSink and bound to midletInfo.newCmdThread.
        theGameCanvasProxy = (ObjectListenerProxy) midletInfo.queue.createMessageQueue(theWeakGameCanvasListener,
                ObjectListener.FAMILY);
        theGameCanvasProxy.bind(theWeakGameCanvasListener, midletInfo.newCmdThread);

        theBuffer = Image.createImage(Skin.screenBounds.getWidth(), Skin.screenBounds.getHeight());
        Graphics g = theBuffer.getGraphics();
        // The buffer starts fully white, so flushing before any drawing paints white.
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, theBuffer.getWidth(), theBuffer.getHeight());
        new CleanupReference(this, midletInfo.queue, theGameCanvasProxy);
    }
    /**
     * Bit masks, each 1 shifted by the matching Canvas game action, e.g. UP 1<<1 = 2 and FIRE 1<<8
     * = 256; key states combine them with OR.
     */
    public static final int UP_PRESSED = 2;
    public static final int DOWN_PRESSED = 64;
    public static final int LEFT_PRESSED = 4;
    public static final int RIGHT_PRESSED = 32;
    public static final int FIRE_PRESSED = 256;
    public static final int GAME_A_PRESSED = 512;
    public static final int GAME_B_PRESSED = 1024;
    public static final int GAME_C_PRESSED = 2048;
    public static final int GAME_D_PRESSED = 4096;

    public int getKeyStates() {
        if (canvasAccessor != null) {
            return canvasAccessor.getKeyStates();
        } else {
            return 0;
        }
    }

    protected Graphics getGraphics() {
        // Each call gives a Graphics on the off-screen buffer; nothing reaches the screen until a
        // flush.
        return theBuffer.getGraphics();
    }

    public void flushGraphics() {
        flush(new CanvasRect(this, null));
    }

    public void flushGraphics(int x, int y, int width, int height) {
        // A zero or negative width or height posts nothing; the rect is not clipped to the buffer
        // here.
        if ((width < 1) || (height < 1)) {
            return;
        }
        Rect rect = new Rect(x, y, width, height);
        flush(new CanvasRect(this, rect));
    }

    private void flush(CanvasRect cr) {
        theGameCanvasProxy.onChanged(cr);
    }

    final void flushGraphicsImpl(Object event) {
        CanvasRect cr = (CanvasRect) event;
        midletInfo.displayAccessor.paint(this, theBuffer, cr.rect);
    }

    @Override
    public void paint(Graphics g) {
        if (g == null) {
            throw new NullPointerException("Graphics cannot be null");
        }
        // Anchor 20 is TOP (16) | LEFT (4), placing the buffer's top-left corner at the origin.
        g.drawImage(theBuffer, 0, 0, 20);
    }

    void dispose() {
        midletInfo.queue.destroyQueue(theGameCanvasProxy);
    }
}
