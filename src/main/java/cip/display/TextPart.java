package cip.display;

/**
 * A text part of a screen item laid out with its other parts.
 */
public class TextPart extends TextItem implements LayoutPart {
    public TextPart(Object owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign, Color color,
            NativeFont font) {
        super(owner, window, rect, text, hAlign, vAlign, color, font);
    }
}
