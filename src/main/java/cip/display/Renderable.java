package cip.display;

/**
 * Text content that draws itself in a window (the text of an entry field).
 */
public class Renderable extends TextView {
    public Renderable(Object owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign, Color color,
            NativeFont font) {
        super(owner, window, rect, text, hAlign, vAlign, color, font);
    }
}
