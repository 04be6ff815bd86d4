package cip.display;

import cip.sys.ReservableResource;

/**
 * A line of text on the screen. As a resource ("application.prompt.text") it is reserved by
 * those who want to show their text there; as a widget it lays out and draws its text in a
 * rectangle of a window, on the window's line canvas.
 */
public class TextWidget extends ReservableResource {
    /** The canvas a widget draws on. */
    public static final class Surface {
        private final RenderCanvas canvas;

        Surface(RenderCanvas canvas) {
            this.canvas = canvas;
        }

        public RenderCanvas getCanvas() {
            return canvas;
        }
    }

    /** Puts drawn areas on the screen. */
    public final class Renderer {
        public void update(Rect area, int updateFlags) {
            if (window != null && window.getHandle() != 0) {
                window.refresh();
            }
        }
    }

    protected Object component;
    protected RootWindow window;
    protected Rect rect;
    protected String text = "";
    protected int hAlign;
    protected int vAlign;
    protected Color color = Color.TEXT;
    protected Color borderColor = null;
    protected NativeFont font;
    protected Point origin = Point.ORIGIN;
    protected int flags = 0;
    protected int colorMode = 0;
    protected Surface surface = null;
    private final Renderer renderer = new Renderer();
    /**
     * A widget is shown from its making until hidden (its makers hide those not to be seen yet);
     * drawn again with {@link #redraw()} it is shown again (a call bubble hides its views and its
     * layouts redraw those they show).
     */
    private boolean visible = true;
    /** Whether the text is drawn on the canvas (since it was last taken off): only then is there any to take off. */
    private boolean drawn = false;

    /** The text resource of the given name, shown in the window once attached. */
    public TextWidget(String name, RootWindow window) {
        super(name, window != null);
        this.window = window;
    }

    /**
     * A widget showing the text in the rectangle of the window.
     *
     * @param hAlign 0 left, 1 right, 2 centre
     * @param vAlign 0 top, 1 bottom, 2 centre
     */
    public TextWidget(Object component, RootWindow window, Rect rect, String text, int hAlign, int vAlign,
            Color color, NativeFont font) {
        super("TextWidget", true);
        this.component = component;
        this.window = window;
        this.rect = new Rect(rect);
        this.text = (text == null) ? "" : text;
        this.hAlign = hAlign;
        this.vAlign = vAlign;
        this.color = color;
        this.font = font;
    }

    private Drawable contentImage = null;
    private Point anchor = Point.ORIGIN;
    private Color backgroundColor = null;
    private boolean active = false;

    /** Sets the text shown. */
    public void setContent(String text) {
        setText(text);
    }

    /** Shows the drawing behind the text. */
    public void setContent(Drawable image) {
        this.contentImage = image;
    }

    /**
     * The point the widget's bounds are placed from (a call bubble's anchor on its window): the
     * bounds given before or after are taken relative to it.
     */
    public void setContent(Point anchor) {
        if (anchor != null && rect != null) {
            rect = new Rect(new Rect(rect.getX() - this.anchor.getX(), rect.getY() - this.anchor.getY(),
                    rect.getWidth(), rect.getHeight()), anchor);
            this.anchor = anchor;
            layout();
        }
    }

    /** Moves the text to the bounds (as {@link #applyBounds(Rect)}). */
    public void setContent(Rect bounds) {
        applyBounds(bounds);
    }

    /** Draws the text in the colour. */
    public void setContent(Color color) {
        if (color != null) {
            this.color = color;
        }
    }

    /** Hides (true) or shows the text. */
    public void setHidden(boolean hidden) {
        setVisible(!hidden);
    }

    public void hide() {
        setVisible(false);
    }

    /** Takes the text off its window for good. */
    public void release() {
        dispose();
    }

    public String getContent() {
        return text;
    }

    /** Moves the text to the bounds. */
    public void setBounds(Rect bounds) {
        applyBounds(bounds);
    }

    public void applyBounds(Rect bounds) {
        this.rect = new Rect(bounds, anchor);
        layout();
    }

    /** An active widget is drawn in the highlight colour. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setBackground(int argb) {
        this.backgroundColor = new Color(argb);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            render();
        } else if (isVisible()) {
            cancel();
        }
    }

    /** Lays the text out again and draws it if shown. */
    public void update() {
        layout();
        if (isVisible()) {
            draw(true);
        }
    }

    public void redraw() {
        render();
    }

    /** Shows the resource's text in the window. */
    public void attach(RootWindow window) {
        this.window = window;
        setEnabled(window != null);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = (text == null) ? "" : text;
    }

    public Rect getRect() {
        return rect;
    }

    /** The rectangle the widget draws in. */
    public Rect getBounds() {
        return (rect == null) ? new Rect() : new Rect(rect);
    }

    /** Places the widget in the rectangle. */
    public void setArea(Rect area) {
        applyBounds(area);
    }

    /** The rectangle the widget is laid out in. */
    public Rect getLayout() {
        return getBounds();
    }

    public Size getSize() {
        return getBounds().getSize();
    }

    /** The width the text needs, with its margins. */
    public int getPreferredWidth() {
        return ((font == null) ? 0 : font.getTextSize(text).getWidth()) + 4;
    }

    public void setBorderColor(Color color) {
        this.borderColor = color;
    }

    public void setLineCanvas(RenderCanvas canvas) {
        this.surface = (canvas == null) ? null : new Surface(canvas);
    }

    public void setColorMode(int mode) {
        this.colorMode = mode;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isVisible() {
        return visible;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /** Places the text in the rectangle by its alignment. */
    public void layout() {
        if (rect == null) {
            return;
        }
        final Size size = (font == null) ? new Size(0, 0) : font.getTextSize(text);
        int x = rect.getX() + 2;
        int y = rect.getY();
        if (hAlign == 1) {
            x = rect.getX() + rect.getWidth() - size.getWidth() - 2;
        } else if (hAlign == 2) {
            x = rect.getX() + (rect.getWidth() - size.getWidth()) / 2;
        }
        if (vAlign == 1) {
            y = rect.getY() + rect.getHeight() - size.getHeight();
        } else if (vAlign == 2) {
            y = rect.getY() + (rect.getHeight() - size.getHeight()) / 2;
        }
        origin = new Point(x, y);
    }

    /** Clears the rectangle on the canvas. */
    protected void prepare() {
        if (surface != null && rect != null) {
            surface.getCanvas().fillRect(rect, Point.ORIGIN, (backgroundColor != null) ? backgroundColor : Color.DEFAULT, 0, 0);
            if (contentImage != null) {
                contentImage.copyRegion(new Rect(0, 0, rect.getWidth(), rect.getHeight()), surface.getCanvas(), rect.getTopLeft(), 0);
            }
            if (borderColor != null) {
                surface.getCanvas().fillRect(rect, Point.ORIGIN, borderColor, 1, 0);
            }
        }
    }

    /** Draws the widget and puts it on the screen. */
    public void render() {
        visible = true;
        draw(true);
    }

    /**
     * Draws the text; with propagate the area is also put on the screen.
     */
    public void draw(boolean propagate) {
        if (surface == null || rect == null) {
            return;
        }
        if (isVisible()) {
            drawn = true;
            prepare();
            if (text.length() > 0 && font != null) {
                // Color.DEFAULT as a text's colour is the skin's text colour (as a fill, the background)
                surface.getCanvas().drawText(text, font, active ? Color.HIGHLIGHT : (color == Color.DEFAULT) ? Color.TEXT : color, origin, rect);
            }
        }
        if (propagate) {
            getRenderer().update(rect, flags);
        }
    }

    /** Takes the text off the screen. */
    public void cancel() {
        visible = false;
        if (drawn && surface != null && rect != null) {
            surface.getCanvas().fillRect(rect, Point.ORIGIN, Color.DEFAULT, 0, 0);
            getRenderer().update(rect, flags);
        }
        drawn = false;
    }

    public void dispose() {
        cancel();
        surface = null;
    }
}
