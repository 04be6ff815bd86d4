package cip.display;

import app.InputMode;

/**
 * The bar of a text input screen that names the input mode the keypad types in while it is
 * active.
 */
public class InputModeBar extends TextView {
    public InputModeBar(Object owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign, Color color,
            NativeFont font, Drawable background) {
        super(owner, window, rect, text, hAlign, vAlign, color, font);
        setBackground(background);
    }

    /** No mode is shown. */
    public void reset() {
        setText("");
        update();
    }

    /** The keypad entered the mode: its name is shown. */
    public void onEnter(InputMode mode) {
        setText((mode == null) ? "" : mode.getName());
        update();
    }

    /** The keypad left the mode. */
    public void onExit(InputMode mode) {
        reset();
    }
}
