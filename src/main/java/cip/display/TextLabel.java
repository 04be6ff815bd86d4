package cip.display;

/**
 * A text label of a screen (a {@link TextView}).
 */
public class TextLabel extends TextView {
    public TextLabel(Object owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign, Color color,
            NativeFont font) {
        super(owner, window, rect, text, hAlign, vAlign, color, font);
    }
}
