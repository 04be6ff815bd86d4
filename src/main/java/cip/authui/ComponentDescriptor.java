package cip.authui;

/**
 * Describes a component: what it is made for (an item or a layout) and the feature that
 * creates it. A component that shows itself (an edit field) draws its view on a surface of its
 * window, receives keys through its input receiver while active, and has hooks for its life
 * (view made, activated, paused, resumed, deactivated, released) and for editing its text.
 */
public class ComponentDescriptor {
    private final Object source;
    private final Object feature;

    public ComponentDescriptor(Object source, Object feature) {
        this.source = source;
        this.feature = feature;
    }

    public Object getSource() {
        return source;
    }

    public Object getFeature() {
        return feature;
    }

    /** The window the component is shown in, the surface it draws on, its drawn view. */
    protected cip.display.RootWindow window = null;
    protected cip.display.RootWindow surface = null;
    /** The surface used when none is bound: the skin's mode window. */
    protected cip.display.RootWindow defaultSurface = cip.display.Skin.modeWindow;
    protected cip.display.RenderCanvas view = null;
    /** Which inputs the component receives. */
    protected final cip.comp.BaseWindow.EventSource inputReceiver = new cip.comp.BaseWindow.EventSource();
    private cip.display.Rect region = new cip.display.Rect(0, 0, 0, 0);
    private boolean active = false;

    /** Binds the component to its window and surface and to its region on them. */
    public void attach(cip.display.RootWindow window, cip.display.RootWindow surface, cip.display.Rect region) {
        this.window = window;
        this.surface = surface;
        this.region = (region == null) ? new cip.display.Rect(0, 0, 0, 0) : region;
    }

    /** Binds the component to a surface (null: the default one). */
    public void attachSurface(cip.display.RootWindow surface) {
        this.surface = surface;
    }

    public cip.comp.BaseWindow.EventSource getInputReceiver() {
        return inputReceiver;
    }

    /** The rectangle moved into the component's region. */
    protected cip.display.Rect getBounds(cip.display.Rect r) {
        final cip.display.Rect out = new cip.display.Rect(r);
        out.translateX(region.getX());
        out.translateY(region.getY());
        return out;
    }

    /** Makes the view and shows it: the component becomes active. */
    public void open() {
        if (!isAvailable()) {
            return;
        }
        initView();
        active = true;
        onActivate();
        if (isShowable()) {
            draw();
        }
    }

    public void close() {
        if (active) {
            active = false;
            onDeactivate();
        }
        if (!isPersistent()) {
            releaseResources();
        }
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    public boolean isActive() {
        return active;
    }

    /** Paints the component's content and brings it up to date. */
    public void draw() {
        paintContent();
        refresh();
    }

    // life hooks

    protected boolean isAvailable() {
        return true;
    }

    protected boolean isShowable() {
        return true;
    }

    protected void initView() {
    }

    protected void paintContent() {
    }

    /** Brings the shown content up to date; nothing by default. */
    public void refresh() {
    }

    /** The data shown by the component (a number to dial, a text) changed. */
    public void applyData(Object data) {
    }

    protected void onActivate() {
    }

    protected void onDeactivate() {
    }

    /** Whether the view is kept when the component closes. */
    protected boolean isPersistent() {
        return true;
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void releaseResources() {
    }

    // editing hooks (a component with a text)

    public void moveCursorLeft() {
    }

    public void moveCursorRight() {
    }

    public void onLeftKey() {
    }

    public void onRightKey() {
    }

    public void onKeyPressed(app.InputMode key) {
    }

    public void onKeyReleased(app.InputMode key) {
    }

    public void insertText(String text) {
    }

    public void deleteForward() {
    }

    public void deleteBackward() {
    }

    public String getText() {
        return "";
    }

    /** The text as shown (with a character being typed). */
    public String getDisplayText() {
        return getText();
    }

    public boolean isReadOnly() {
        return true;
    }

    public String toString() {
        return String.valueOf(source);
    }

    // A component shown as a screen of its own (a form): a header with its title, a content
    // view (a list component) and a footer, laid out in its frame on the skin's mode window,
    // started and shown with its screen. The data of its list reaches it as ListListener
    // changes (added, removed, inserted, replaced, cleared).

    /** The frame of the screen: the whole area and the content area inside header and footer. */
    public static final class Frame {
        private cip.display.Rect outer = new cip.display.Rect(0, 0, 0, 0);
        private cip.display.Rect inner = new cip.display.Rect(0, 0, 0, 0);

        /** The content area. */
        public cip.display.Rect getInner() {
            return new cip.display.Rect(inner);
        }

        public cip.display.Rect getOuter() {
            return new cip.display.Rect(outer);
        }

        /** Takes the areas from the skin again. */
        public void reset() {
            outer = new cip.display.Rect(0, 0, cip.display.Skin.footerBounds.getWidth(),
                    cip.display.Skin.footerBounds.getY() + cip.display.Skin.footerBounds.getHeight());
            inner = new cip.display.Rect(cip.display.Skin.contentBounds);
        }
    }

    /** The header: the screen's title drawn over the content. */
    public final class Header {
        public void layoutHeader() {
            final cip.display.RootWindow w = (window != null) ? window : defaultSurface;
            final cip.display.NativeFont font = cip.display.Skin.textFont;
            if (w == null || w.getSurface() == null || font == null) {
                return;
            }
            final cip.display.Rect r = new cip.display.Rect(cip.display.Skin.headerTextBounds);
            w.getSurface().fillRect(cip.display.Color.DEFAULT, r, 0);
            w.getSurface().drawText(title, font, cip.display.Color.TEXT, r.getTopLeft(), r);
            w.push(r);
        }
    }

    /** The footer: the soft key bar under the content. */
    public final class Footer {
        private boolean attached = false;

        public void attach() {
            attached = true;
        }

        public boolean isAttached() {
            return attached;
        }

        /** The footer's area is put on the screen again. */
        public void invalidate() {
            final cip.display.RootWindow w = (window != null) ? window : defaultSurface;
            if (w != null && attached) {
                w.push(new cip.display.Rect(cip.display.Skin.footerBounds));
            }
        }
    }

    /** Lays the content view out in the content area of the pane. */
    public final class Layout {
        public void layout(cip.display.Rect pane, cip.display.Point origin) {
            if (contentView == null) {
                return;
            }
            final cip.display.Rect area = new cip.display.Rect(pane, origin);
            contentView.attachView(new cip.comp.ComponentHolder(area, (window != null) ? window : defaultSurface));
        }
    }

    protected cip.comp.ListComponent contentView = null;
    protected final Frame bounds = new Frame();
    protected final Header headerView = new Header();
    protected final Footer footerView = new Footer();
    protected final Layout rootLayout = new Layout();
    /** The pane the content is laid out in (the content area). */
    protected cip.display.Rect rootPane = new cip.display.Rect(cip.display.Skin.contentBounds);
    protected boolean started = false;
    protected boolean shown = false;
    private String title = "";
    private int state = 0;

    /** The feature the component is made by (its label is the default title). */
    public app.AppEvent getDescriptor() {
        return (feature instanceof app.AppEvent) ? (app.AppEvent) feature : app.AppEvent.NULL_FEATURE;
    }

    public void setTitle(String title) {
        this.title = (title == null) ? "" : title;
        if (started && shown) {
            headerView.layoutHeader();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /** Starts the screen: it is laid out and shown on its window. */
    public void initialize() {
        if (window == null) {
            window = defaultSurface;
        }
        started = true;
        shown = true;
        if (title.length() == 0) {
            title = getDescriptor().getLabel();
        }
        layoutRoot();
        if (contentView != null) {
            contentView.onStart();
        }
        refresh();
    }

    /** Hides the screen (it stays started). */
    public void hideScreen() {
        shown = false;
        if (contentView != null) {
            contentView.onHide();
        }
    }

    /** Lays the root pane out; the frame from the skin by default. */
    protected void layoutRoot() {
        bounds.reset();
        rootLayout.layout(rootPane, cip.display.Point.ORIGIN);
    }

    /** Lays the content out again and draws it. */
    protected void updateLayout() {
        if (contentView != null && started && shown) {
            contentView.redraw();
        }
    }

    /** The layout changed; nothing by default. */
    protected void onLayout() {
    }

    /** The screen's area is put on the screen again. */
    public void invalidate() {
        final cip.display.RootWindow w = (window != null) ? window : defaultSurface;
        if (w != null && started && shown) {
            w.push(bounds.getInner());
        }
    }

    /** Limits the drawing of the screen's window to the holder's bounds. */
    public void setClip(cip.comp.ComponentHolder clip) {
        final cip.display.RootWindow w = (window != null) ? window : defaultSurface;
        if (w != null && clip != null) {
            w.setClip(clip.getRect());
        }
    }

    /** Shows the screen in the style; nothing by default. */
    protected void applyStyle(Object style) {
    }

    // the list's data

    public void setData(Object item) {
    }

    public void setDataAt(int index, Object item) {
    }

    public void replaceDataAt(int index, Object item) {
    }

    public void removeData(Object item) {
    }

    public void clearData() {
    }

    public void onAdded(Object item) {
        setData(item);
    }

    public void onRemoved(Object item) {
        removeData(item);
    }

    public void onCleared() {
        clearData();
    }

    public void onInserted(int index, Object item) {
        setDataAt(index, item);
    }

    public void onReplaced(int index, Object item) {
        replaceDataAt(index, item);
    }
}
