package cip.display;

/**
 * A text drawn on a list row (its number or its label), placed and shown with the row.
 */
public class TextSprite extends TextItem {
    public TextSprite(Object owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign, Color color,
            NativeFont font) {
        super(owner, window, rect, text, hAlign, vAlign, color, font);
    }

    /** Draws in the window from now on. */
    public void setWindow(RootWindow window) {
        attachTo(window);
    }

    /** A selected text is drawn highlighted. */
    public void setSelected(boolean selected) {
        setHighlighted(selected);
    }

    /** The font of the text. */
    public NativeFont getStyle() {
        return getFont();
    }

    public void setStyle(NativeFont font) {
        setFont(font);
    }

    /** Sets the font; with relayout the text is laid out again in it. */
    public void setStyle(NativeFont font, boolean relayout) {
        setFont(font);
        if (relayout) {
            relayout();
        }
    }
}
