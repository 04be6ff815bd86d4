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
}
