package cip.display;

/**
 * A text part of a screen item.
 */
public class TextItem extends TextLabel implements Part {
    public TextItem(Object owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign, Color color,
            NativeFont font) {
        super(owner, window, rect, text, hAlign, vAlign, color, font);
    }

    /** The colour mode of the screen the text is drawn for. */
    public void setMode(int mode) {
        setColorMode(mode);
    }

    /** The horizontal alignment (0 left, 1 centre, 2 right). */
    public void setAlignment(int hAlign) {
        this.hAlign = hAlign;
        layout();
    }

    /** The smallest size the text takes (its preferred size). */
    public Size getMinSize() {
        return getPreferredSize();
    }

    /** The text is laid out and drawn again. */
    public void invalidate() {
        update();
    }

    /** The rectangle the text is drawn in. */
    public Rect getContentBounds() {
        return getBounds();
    }

    /** Moves the text by (dx, dy). */
    public void moveBy(int dx, int dy) {
        final Rect r = getBounds();
        r.translateX(dx);
        r.translateY(dy);
        applyBounds(r);
    }

    /** Draws the text; with push it is also put on the screen. */
    public void redraw(boolean push) {
        draw(push);
    }
}
