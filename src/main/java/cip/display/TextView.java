package cip.display;

/**
 * A text shown in a rectangle of a window, over a background, for the component that owns
 * it.
 */
public class TextView extends TextWidget implements Element {
    private Drawable viewBackground = null;
    private RenderCanvas backgroundCanvas = null;

    public TextView(Object owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign, Color color,
            NativeFont font) {
        super(owner, window, rect, text, hAlign, vAlign, color, font);
        if (window != null) {
            setLineCanvas(window.getSurface());
        }
        layout();
    }

    public void setBackground(Drawable background) {
        this.viewBackground = background;
    }

    /** Draws the background from the canvas instead of the background image. */
    public void setCanvas(RenderCanvas canvas) {
        this.backgroundCanvas = canvas;
    }

    /** Draws in the window from now on. */
    public void attachTo(RootWindow window) {
        this.window = window;
        setLineCanvas((window == null) ? null : window.getSurface());
    }

    /** Moves the view by the origin of its item. */
    public void setOrigin(Point origin) {
        if (rect != null && origin != null) {
            rect = new Rect(rect, origin);
            layout();
        }
    }

    /** Draws the background from the window's surface. */
    public void setCanvas(RootWindow window) {
        setCanvas((window == null) ? null : window.getSurface());
        if (window != null) {
            this.window = window;
            setLineCanvas(window.getSurface());
        }
    }

    /** Draws the background from the drawing. */
    public void setCanvas(Drawable background) {
        if (background instanceof RenderCanvas) {
            setCanvas((RenderCanvas) background);
        } else {
            setBackground(background);
        }
    }

    public NativeFont getFont() {
        return font;
    }

    public void setFont(NativeFont font) {
        this.font = font;
    }

    /** Lays the text out again. */
    public void relayout() {
        layout();
    }

    /** The width of the text in its font. */
    public int getTextWidth() {
        return getTextSize().getWidth();
    }

    /** A highlighted view is drawn in the highlight colour. */
    public void setHighlighted(boolean highlighted) {
        setActive(highlighted);
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /** Moves the view to the point. */
    public void setPosition(Point position) {
        setContent(position);
    }

    /** Draws the view; with push it is also put on the screen. */
    public void paint(boolean push) {
        draw(push);
    }

    public void setRect(Rect rect) {
        applyBounds(rect);
    }

    /** Places the text in the rectangle; an item part placed before its item has bounds (null) stays where it is. */
    public void setBounds(Rect rect) {
        if (rect != null) {
            setRect(rect);
        }
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public Size getTextSize() {
        return (font == null) ? new Size(0, 0) : font.getTextSize(text);
    }

    public void setText(String text) {
        super.setText(text);
        layout();
    }

    public void show() {
        render();
    }

    public void draw() {
        draw(true);
    }

    public void destroy() {
        dispose();
    }

    @Override
    protected void prepare() {
        if (surface == null || rect == null) {
            return;
        }
        if (backgroundCanvas != null) {
            backgroundCanvas.copyRegion(rect, surface.getCanvas(), rect.getTopLeft(), 0);
        } else if (viewBackground != null) {
            viewBackground.copyRegion(rect, surface.getCanvas(), rect.getTopLeft(), 0);
        } else {
            super.prepare();
        }
    }

    /** A text drawn over the background (the style of the item it belongs to). */
    public TextView(Object owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign, Color color,
            NativeFont font, Drawable background) {
        this(owner, window, rect, text, hAlign, vAlign, color, font);
        if (background != null) {
            setBackground(background);
        }
    }

    /** With dirty the text is laid out and drawn again. */
    public void setDirty(boolean dirty) {
        if (dirty) {
            update();
        }
    }

    /** The area the text is laid out in. */
    public Rect getArea() {
        return getBounds();
    }

    /** Empties the text. */
    public void clearText() {
        setText("");
        update();
    }

    /** The keypad entered the input mode while the text is edited: the text is shown. */
    public void onShow(app.InputMode mode) {
        setVisible(true);
    }

    /** The keypad left the input mode. */
    public void onHide(app.InputMode mode) {
        update();
    }
}
