package cip.display;

/**
 * A text drawn on a list row (its number or its label), placed and shown with the row.
 */
public class TextSprite extends TextItem {
    public TextSprite(Object owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign, Color color,
            NativeFont font) {
        super(owner, window, rect, text, hAlign, vAlign, color, font);
    }
}
