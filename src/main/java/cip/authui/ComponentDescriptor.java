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
}
