package cip.display;

/**
 * The entry text of a call bubble: a text label drawn over the bubble's dialling layer.
 */
public class InputField extends TextLabel {
    public InputField(Object owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign, Color color,
            NativeFont font, Drawable layer) {
        super(owner, window, rect, text, hAlign, vAlign, color, font);
        if (layer != null) {
            setCanvas(layer);
        }
    }

    /** The key held down, shown after the text until it is released. */
    private app.InputMode heldKey = null;

    public void pressKey(app.InputMode key) {
        heldKey = key;
        update();
    }

    public void releaseKey(app.InputMode key) {
        if (heldKey == key) {
            heldKey = null;
            update();
        }
    }

    public app.InputMode getHeldKey() {
        return heldKey;
    }
}
