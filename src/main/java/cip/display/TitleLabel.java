package cip.display;

/**
 * The title text of a screen item, drawn in its item's window.
 */
public class TitleLabel extends TextItem {
    public TitleLabel(Object owner, Rect rect, RootWindow window, String text, int hAlign, int vAlign, Color color,
            NativeFont font) {
        super(owner, window, (rect == null) ? new Rect() : rect, text, hAlign, vAlign, color, font);
    }
}
