package cip.midp.ui;

/**
 * The input a canvas window passes to its Canvas (keys and pointer, each method named like the Canvas
 * callback it reaches), its repaint, and the key states a GameCanvas reads.
 */
public interface  CanvasAccessor {
        void            repaint();
        
        void            keyPressed(final int keyCode);
        void            keyReleased(final int keyCode);
        void            keyRepeated(final int keyCode);
        
        void            pointerPressed(final int x, final int y);
        
        void            pointerReleased(final int x, final int y);
        void            pointerDragged(final int x, final int y);
        
        int             getKeyStates();
}
