package cip.display;

import app.InputMode;

/**
 * The text of an entry field: attached to the window it is drawn in, placed at an origin,
 * in the field's colour, showing the keypad's input mode while edited.
 */
public class TextDrawer extends Renderable {
    private final Object parentView;
    private Point drawOrigin = Point.ORIGIN;
    private boolean selected = false;
    private InputMode inputMode = null;
    private boolean editing = false;

    public TextDrawer(Object owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign, Color color,
            NativeFont font, Object parentView) {
        super(owner, window, rect, text, hAlign, vAlign, color, font);
        this.parentView = parentView;
    }

    public Object getParentView() {
        return parentView;
    }

    public void attach(RootWindow root) {
        this.window = root;
        setLineCanvas((root == null) ? null : root.getSurface());
    }

    public void setOrigin(Point origin) {
        this.drawOrigin = (origin == null) ? Point.ORIGIN : origin;
    }

    public Point getOrigin() {
        return drawOrigin;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Draws the text and puts it on the screen. */
    public void refresh() {
        render();
    }

    /** The keypad types in the mode from now on (the field is being edited). */
    public void setInputMode(InputMode mode) {
        this.inputMode = mode;
        this.editing = true;
    }

    /** The mode is applied to the text typed so far and kept. */
    public void applyInputMode(InputMode mode) {
        setInputMode(mode);
        refresh();
    }

    private int cursorState = 0;
    private boolean focusable = false;

    /** Where the field's cursor is shown. */
    public void setCursorState(int position) {
        this.cursorState = position;
    }

    public int getCursorState() {
        return cursorState;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isFocusable() {
        return focusable;
    }

    /**
     * A keypad key is held: the field shows it as the mode being typed; a text entry owning the
     * field shows its character as pending.
     */
    public void onKeyPressed(InputMode key) {
        setInputMode(key);
        if (component instanceof TextInputSink) {
            ((TextInputSink) component).pressKey(key.getChar());
        }
    }

    /** The key was let go: the mode is applied; a text entry owning the field takes the pending character. */
    public void onKeyReleased(InputMode key) {
        applyInputMode(key);
        if (component instanceof TextInputSink) {
            ((TextInputSink) component).commit();
        }
    }

    /** Draws the text and, on a field that takes the focus, the cursor before the character at its position. */
    @Override
    public void draw(boolean propagate) {
        super.draw(false);
        if (isVisible() && focusable && surface != null && rect != null && font != null) {
            final int x = origin.getX() + font.getTextSize(text.substring(0, Math.min(Math.max(cursorState, 0), text.length()))).getWidth();
            surface.getCanvas().drawLine(new Point(x, origin.getY()), new Point(x, origin.getY() + font.getHeight()), Color.TEXT, 1);
        }
        if (propagate) {
            getRenderer().update(rect, flags);
        }
    }

    public InputMode getInputMode() {
        return inputMode;
    }

    public boolean isEditing() {
        return editing;
    }

    public void endEditing() {
        editing = false;
    }
}
