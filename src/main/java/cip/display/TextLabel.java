package cip.display;

import cip.comp.Component;

/**
 * A text label of a screen (a {@link TextView}).
 */
public class TextLabel extends TextView {
    public TextLabel(Component owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign, Color color,
            NativeFont font) {
        super(owner, window, rect, text, hAlign, vAlign, color, font);
    }
}
