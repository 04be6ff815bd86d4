package cip.display;

/**
 * A text part of a screen item.
 */
public class TextItem extends TextLabel implements Part {
    public TextItem(Object owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign, Color color,
            NativeFont font) {
        super(owner, window, rect, text, hAlign, vAlign, color, font);
    }
}
