/*
 * List-row controller that paints a single caption line into the layout holder's window and then
 * moves the holder's Y below that line. render creates one hidden TextLabel the first time it runs
 * and draws the highlight drawable across the row. When the row is focused it also fills an
 * info-coloured bar and switches the text colour, then paints the caption and flushes the window.
 * prepareLayout only reserves one font height, and releaseViews disposes the label and clears
 * initialized so that the next render builds it again.
 */
package cip.go4;

import app.AppEvent;
import cip.comp.ItemController;
import cip.comp.ComponentHolder;
import cip.comp.ListItemState;
import cip.display.Color;
import cip.display.Drawable;
import cip.display.ModeView;
import cip.display.Point;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.Skin;
import cip.display.TextLabel;

public class ListRowView extends ItemController {

    protected Drawable surface;
    protected Drawable background;
    protected Drawable highlight;
    private TextLabel textView;
    private RootWindow rootWindow;
    private boolean initialized = false;

    /**
     * Row height in pixels, read from the skin once and used for both layout and drawing.
     */
    private int fontHeight = Skin.fontHeight;

    /**
     * Set only while the row is focused; it holds the bounds of the filled focus bar.
     */
    Rect clipBounds;

    /**
     * Text colour, changed by render according to focus before each paint.
     */
    private Color fillColor = Skin.surfaceColor;

    /**
     * Read once at construction; it selects whether 0 or 1 is passed to the TextLabel constructor.
     */
    private boolean defaultLocale = false;

    public ListRowView(String feature, ListItemState data,
                       AppEvent c) {
        super(feature, data, c);
        // displayMode must be a ModeView, or these casts throw.
        surface = ((ModeView) displayMode).surface;

        background = ((ModeView) displayMode).background;
        highlight = ((ModeView) displayMode).highlight;

        defaultLocale = Skin.isDefaultLocale();
    }

    @Override
    public void render() {
        ComponentHolder c = getLayoutHolder();
        Rect r = (Rect) c.bounds;
        rootWindow = c.window;

        if (!initialized) {
            Rect temp = new Rect(Skin.lineBounds);
            temp.setHeight(fontHeight);

            textView =
                    new TextLabel(this, null, temp, "",
                                   defaultLocale ?  0 : 1,
                                   2, fillColor,
                                   Skin.textFont);

            textView.setVisible(false);

            initialized = true;
        }

        // rootWindow is re-read from the holder on every render, so the label's canvas is set
        // again each time.
        textView.setCanvas(rootWindow);

        Rect b = new Rect(r);
        Point textPt =
                new Point(0, b.getY());
        Point hlPoint = new Point(15, b.getY());

        b.setHeight(fontHeight);
        // The row is clipped to the window; with a window height of 100, Y at 90 and a font height
        // of 16, the bottom at 106 exceeds 100 and the height becomes 10.
        if (b.getBottom() > rootWindow.getBounds().getHeight()) {
            b.setHeight(rootWindow.getBounds().getHeight() - b.getY());
        }
        highlight.draw(b, rootWindow.getGraphics(), hlPoint, 
                               0);

        if (isFocused()) {
            clipBounds = new Rect(b);
            // The focus bar is 2 pixels narrower than the row.
            clipBounds.setWidth(b.getWidth() - 2);
            rootWindow.getGraphics().fillRect(Skin.infoColor, clipBounds,
                                                  0);
            fillColor = Skin.backgroundColor;
        } else {
            fillColor = Skin.surfaceColor;
        }

        textView.setColor(fillColor);
        textView.setText(getCaption());
        textView.setPosition(textPt);

        textView.show();
        textView.paint(false);

        rootWindow.flush();

        // Mutates the holder's shared bounds so the next row starts one pixel below this row's
        // bottom.
        r.setY(b.getBottom() + 1);
    }

    @Override
    public ComponentHolder prepareLayout(ComponentHolder c) {
        Rect r = (Rect) c.bounds;

        // prepareLayout advances by the font height only, without the extra pixel that render
        // adds.
        r.setY(r.getY() + fontHeight);
        return c;
    }

    @Override
    protected void onTaskData(AppEvent data) {
    }

    @Override
    public final AppEvent getEvent() {
        return event;
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void releaseViews() {
        if (textView != null) {
            textView.dispose();
            textView = null;
        }
        // Clearing the flag makes the next render create a fresh label.
        initialized = false;
    }

    @Override
    public void enableEvents() {
    }

    @Override
    public void disableEvents() {
    }

    @Override
    public void onUpdate() {
    }

    @Override
    protected void hideViews() {
        if (textView != null) {
            textView.setVisible(false);
        }
    }

    @Override
    public boolean accepts(Object obj) {
        return false;
    }

    @Override
    protected void showViews() {
        if (textView != null) {
            textView.show();
        }
    }

    @Override
    protected void createViews() {
    }

    @Override
    public ComponentHolder getLayout() {
        return prepareLayout(getLayoutHolder());
    }

    @Override
    public void onFocusGained() {
    }

    @Override
    public void onFocusLost() {
    }
}
