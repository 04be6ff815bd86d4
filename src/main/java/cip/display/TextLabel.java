package cip.display;

/**
 * A text label of a screen (a {@link TextView}).
 */
public class TextLabel extends TextView {
    public TextLabel(Object owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign, Color color,
            NativeFont font) {
        super(owner, window, rect, text, hAlign, vAlign, color, font);
    }

    /**
     * A label showing an image (over its background) in the bounds of the root window.
     */
    public TextLabel(Object owner, RootWindow root, Rect bounds, Drawable background, Drawable image, Point offset) {
        super(owner, root, (bounds == null) ? new Rect() : bounds, "", 0, 0, Color.TEXT, null);
        if (background != null) {
            setBackground(background);
        }
        setImage(image);
        if (offset != null) {
            setOrigin(offset);
        }
    }

    /** The style the label takes when focused (a drawable or a colour), or null. */
    private Object focusStyle = null;
    private boolean focused = false;

    /** Shows the image in the label. */
    public void setImage(Drawable image) {
        setContent(image);
    }

    public void setFocusStyle(Object style) {
        this.focusStyle = style;
    }

    public Object getFocusStyle() {
        return focusStyle;
    }

    /** A focused label is drawn highlighted. */
    public void setFocused(boolean focused) {
        this.focused = focused;
        setHighlighted(focused);
    }

    public boolean isFocused() {
        return focused;
    }

    /** Lays the label out and draws it again if shown. */
    public void refresh() {
        update();
    }

    /** Lays the label out in the bounds; with redraw it is drawn there at once. */
    public void layout(Rect bounds, boolean redraw) {
        applyBounds(bounds);
        if (redraw && isVisible()) {
            draw(true);
        }
    }

    /** The size the text takes: its width and the font's line height. */
    public Size getPreferredSize() {
        return new Size(getPreferredWidth(), (font == null) ? 0 : font.getHeight());
    }

    public void setStyle(NativeFont font) {
        setFont(font);
    }

    /** Draws the label again for the screen's colour mode. */
    public void setDirty(int colorMode) {
        setColorMode(colorMode);
        update();
    }
}
