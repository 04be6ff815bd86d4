/*
 * Keeps an ordered list of layers and paints them through a movable view window, with each public
 * method holding one lock so edits and painting don't interleave. Index 0 is topmost: paint walks
 * from the end, so later layers are drawn first and covered by earlier ones.
 */
package javax.microedition.lcdui.game;

import cip.display.Rect;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class LayerManager {

    private Vector theLayers;
    private Rect viewWindow;
    private final Object lock = new Object();

    public LayerManager() {
        theLayers = new Vector();
        viewWindow = new Rect(0, 0, 0x3FFFFFFF, 0x3FFFFFFF);
    }

    public void append(Layer l) {
        synchronized (lock) {
            if (l == null) {
                throw new NullPointerException("Layer cannot be null");
            }
            // Removing first moves a layer already present to the end instead of listing it twice.
            theLayers.removeElement(l);
            theLayers.addElement(l);
        }
    }

    public void insert(Layer l, int index) {
        synchronized (lock) {
            if (l == null) {
                throw new NullPointerException("Layer cannot be null");
            }
            // A present layer is removed before inserting, so its highest valid index is size-1:
            // with three layers including l, insert(l, 3) throws while insert(m, 3) for a new m
            // appends.
            if (index < 0 || index > theLayers.size()
                    || (theLayers.contains(l) && index >= theLayers.size())) {
                throw new IndexOutOfBoundsException("Index is invalid");
            }
            theLayers.removeElement(l);
            theLayers.insertElementAt(l, index);
        }
    }

    public void remove(Layer l) {
        synchronized (lock) {
            if (l == null) {
                throw new NullPointerException("Layer cannot be null");
            }
            // Removing a layer that isn't present changes nothing and throws nothing.
            theLayers.removeElement(l);
        }
    }

    public Layer getLayerAt(int index) {
        synchronized (lock) {
            if (index < 0 || index >= theLayers.size()) {
                throw new IndexOutOfBoundsException("Index is invalid");
            }
            return (Layer) theLayers.elementAt(index);
        }
    }

    public int getSize() {
        synchronized (lock) {
            return theLayers.size();
        }
    }

    public void setViewWindow(int x, int y, int width, int height) {
        synchronized (lock) {
            if (width < 0 || height < 0) {
                throw new IllegalArgumentException(
                        "Width and height must be non-negative");
            }
            viewWindow.setBounds(x, y, width, height);
        }
    }

    public void paint(Graphics g, int x, int y) {
        synchronized (lock) {
            if (g == null) {
                throw new NullPointerException("Graphics cannot be null");
            }

            // save the current clip
            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();

            // The clip is intersected with a window-sized area at x,y in the current coordinates.
            g.clipRect(x, y, viewWindow.getWidth(), viewWindow.getHeight());
            // Example: window at (100, 50) painted at (10, 20) translates by (-90, -30), so layer
            // point (100, 50) lands on (10, 20).
            g.translate(x - viewWindow.getX(), y - viewWindow.getY());

            for (int i = theLayers.size() - 1; i >= 0; --i) {
                Layer layer = (Layer) theLayers.elementAt(i);
                layer.paint(g);
            }

            // Undo the translation and restore the saved clip, leaving the caller's Graphics state
            // as it was.
            g.translate(viewWindow.getX() - x, viewWindow.getY() - y);
            g.setClip(cx, cy, cw, ch);
        }
    }
}
