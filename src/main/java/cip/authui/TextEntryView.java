package cip.authui;

import cip.comp.Component;
import cip.display.Color;
import cip.display.NativeFont;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.TextView;

/**
 * The view that edits the value of an entry row.
 */
public class TextEntryView extends TextView implements TextInput {
    public TextEntryView(Component owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign,
            Color color, NativeFont font) {
        super(owner, window, rect, text, hAlign, vAlign, color, font);
    }
}
