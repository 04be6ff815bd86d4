package cip.midp.ui;

import app.AppEvent;
import app.InputMode;
import cip.cfg.Config;
import cip.comp.ItemController;
import cip.comp.ComponentHolder;
import cip.comp.ListItemState;
import cip.display.Drawable;
import cip.display.ModeView;
import cip.display.NativeFont;
import cip.display.Point;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.Skin;
import cip.display.Widget;
import cip.midp.midlet.MidletManager;

/**
 * Base view for a form item. Parts from createParts() share one clip rectangle (bounds) and follow
 * the view's suspend, resume and release. Geometry comes from the FormItemData held in the item
 * state.
 */
public abstract class ItemView extends ItemController implements cip.comp.ListEntry, cip.comp.ItemContainer {
    protected static final NativeFont fillStyle = Skin.textFont;
    protected static final NativeFont strokeStyle = Skin.textFont;
    protected static final Rect emptyInsets = new Rect(0, 0, 0, 0);
    protected static final boolean debugMode = Config.isDebugMode();
    /**
     * Read once, when the class loads, from a mode view that ViewHolder.instance creates. Each of
     * these two lines asks for its own view.
     */
    protected static final Drawable defaultTextStyle = ((ModeView) ViewHolder.instance.getModeView()).defaultStyleImage;
    protected static final Drawable focusTextStyle = ((ModeView) ViewHolder.instance.getModeView()).focusStyleImage;
    protected Drawable textStyle;
    protected Drawable selectedStyle;
    protected boolean hovered;
    protected boolean activated = false;
    protected boolean autoPad = true;
    private Widget[] parts = new Widget[0];
    private Rect bounds;

    public ItemView(String name, ListItemState data, AppEvent parent) {
        super(name, data, parent);
    }

    /**
     * Draws the frame of gfx around data, clipped to bounds, with fixed 5-pixel edges. For
     * example, a gfx 30 high gives topBottom 20. Rows taller than the image are cut to that
     * height.
     */
    protected final void drawTiled(Rect data, Drawable gfx, RootWindow screen) {
        int margin = 5;
        int topBottom = gfx.getHeight() - (margin * 2);
        Point origin = new Point(data.getOrigin());
        Point realSize = Point.ORIGIN;
        Rect area = new Rect(realSize, data.getSize());

        while (origin.getY() < data.getBottom() && origin.getY() < screen.getBounds().getHeight()) {
            area = new Rect(Point.ORIGIN, data.getSize());
            origin.setX(data.getX());
            if (area.getHeight() > gfx.getHeight())
                area.setHeight(topBottom);
            area.setWidth(data.getSize().getX());
            // Rows after the first skip the image's top margin. They take source rows from y=5 and
            // are 5 shorter.
            if (origin.getY() > data.getY()) {
                area.setY(margin);
                area.growHeight(-margin);
            }
            // make sure the final bit of the window is not larger than the window itself
            if (area.getHeight() > (data.getBottom() - origin.getY()))
                area.setHeight(data.getBottom() - origin.getY());
            gfx.draw(area, screen.getCanvas(), origin, Point.ORIGIN, bounds, 0);
            // Right edge: the last 5 image columns are drawn at the right edge of data, minus 5.
            origin.setX(data.getX() + data.getWidth() - margin);
            area.setWidth(margin);
            area.setX(gfx.getSize().getX() - margin);
            gfx.draw(area, screen.getCanvas(), origin, Point.ORIGIN, bounds, 0);

            origin.setY(origin.getY() + area.getHeight());
        }
        // used to draw the border bottom corners
        if (origin.getY() < screen.getBounds().getHeight()) {
            Point corner = new Point(data.getOrigin());
            Rect size = new Rect(realSize, data.getSize());
            corner.setY(corner.getY() + size.getHeight() - margin);
            // Without autoPad the corner source keeps the full height and width of data.
            if (autoPad)
                size.setHeight(margin);
            size.setY(gfx.getSize().getY() - margin);

            gfx.draw(size, screen.getCanvas(), corner, Point.ORIGIN, bounds, 0);
            corner.setX(corner.getX() + data.getWidth() - margin);
            size.setX(gfx.getSize().getX() - margin);
            if (autoPad)
                size.setWidth(margin);
            gfx.draw(size, screen.getCanvas(), corner, Point.ORIGIN, bounds, 0);
        }
    }

    protected boolean handleKeys(int keyCode, int keyCount, int flags, int timestamp[]) {
        return false;
    }

    protected void onInit() {
    }

    protected void runAction() {
        runCommand();
    }

    protected void onShow(InputMode mode) {
    }

    protected void onHide(InputMode mode) {
    }

    protected void onFocus(InputMode mode) {
    }

    protected void onPointerPress(Point pointerStart, boolean canEndDrag) {
    }

    protected void onPointerTap(Point pointerStart) {
        runCommand();
    }

    protected void onPointerRelease(Point pointerEnd, boolean dragged) {
    }

    /**
     * Moves holder.bounds in place down by actualHeight and returns the same holder. For example, y
     * 40 with height 25 becomes 65. Each call shifts it again.
     */
    @Override
    public final ComponentHolder adjustHolder(ComponentHolder holder) {
        Rect area = (Rect) holder.bounds;
        area.setY(area.getY() + ((FormItemData) getItemState().getData()).actualHeight);
        return holder;
    }

    @Override
    public final ComponentHolder adjustedHolder() {
        return adjustHolder(currentHolder());
    }

    /**
     * o must be a Point, or the cast throws. The test uses the item's own x/y offset, not screen
     * coordinates.
     */
    @Override
    public final boolean contains(Object o) {
        FormItemData data = (FormItemData) getItemState().getData();
        return new Rect(data.x, data.y, data.actualWidth, data.actualHeight).contains((Point) o);
    }

    /**
     * Attaches on demand, then calls startAt only once until clearActivated resets the flag.
     * Returns true only on the call that started.
     */
    protected final boolean tryStart(int x, int y) {
        if (!isAttached())
            attach();
        if (!activated) {
            startAt(x, y);
            activated = true;
            return true;
        }
        return false;
    }

    protected final void activateBounds() {
        FormItemData data = (FormItemData) getItemState().getData();
        setArea(new Rect(data.x, data.y, data.actualWidth, data.actualHeight));
    }

    protected abstract void startAt(int x, int y);

    protected abstract void setArea(Rect area);

    protected final void notifyChanged() {
        ((FormItemData) getItemState().getData()).item.notifyStateChanged();
    }

    public final void resetActivation() {
        activate(null);
    }

    /**
     * clearActivated runs first. An override that leaves activated set stops the owner from moving
     * focus here. With the base version, the item always becomes current when it has an owner.
     */
    public final void activate(Object param) {
        FormItemData data = (FormItemData) getItemState().getData();
        clearActivated(param);
        if (!activated && data.owner != null)
            data.owner.setCurrentItem(this, true);
    }

    protected void clearActivated(Object param) {
        activated = false;
    }

    /**
     * Writes into the caller's array, which needs at least 4 slots. The result is x and y at zero,
     * then actualWidth and actualHeight.
     */
    protected final void fillBounds(int[] data) {
        FormItemData data2 = (FormItemData) getItemState().getData();
        data[0] = 0;
        data[1] = 0;
        int retain = data2.actualWidth;
        data[2] = retain;
        data[3] = data2.actualHeight;
    }

    protected abstract int getExtent(int direction);

    /**
     * Replaces any earlier parts. New parts start hidden and get the current bounds, which stay
     * null until setBounds is first called.
     */
    @Override
    protected final void onAttach() {
        parts = createParts();

        for (int i = 0; i < parts.length; i++) {
            parts[i].setVisible(false);
            parts[i].setBounds(bounds);
        }
    }

    protected abstract Widget[] createParts();

    /**
     * Returns true whenever a default command exists, even with no listener or a failing one.
     * Listener errors are reported, not thrown.
     */
    protected final boolean runCommand() {
        FormItemData data = (FormItemData) getItemState().getData();

        if (data.defaultCommand == null)
            return false;

        try {
            if (data.listener != null)
                data.listener.commandAction(data.defaultCommand, data.item);
        } catch (Throwable e) {
            MidletManager.reportError(e);
        }

        return true;
    }

    @Override
    protected final void onIdle() {
    }

    public boolean isUsable() {
        return isAvailable();
    }

    /**
     * Expects the item to have an owner form.
     */
    void unlockTimer() {
        FormItemData data = (FormItemData) getItemState().getData();
        data.owner.resetContent();
    }

    /**
     * Parts get the new clip before onBoundsChanged, so the hook sees them already updated.
     */
    public final void setBounds(Rect data) {
        bounds = data;

        for (int i = 0; i < parts.length; i++)
            parts[i].setBounds(data);

        onBoundsChanged();
    }

    protected void onBoundsChanged() {
    }

    @Override
    public void onStart() {
    }

    protected void onRemoved() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Hides parts before the subclass pause hook.
     */
    @Override
    public final void suspend() {
        for (int i = 0; i < parts.length; i++)
            parts[i].setVisible(false);

        onPause();
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    /**
     * Updates parts before the subclass resume hook.
     */
    @Override
    public final void resume() {
        for (int i = 0; i < parts.length; i++)
            parts[i].update();
        onResume();
    }

    /**
     * suspend runs first, so parts are hidden and onPause fires before disposal. The empty array
     * leaves later loops over parts with nothing to do. onRemoved comes last.
     */
    @Override
    public final void release() {
        suspend();

        for (int i = 0; i < parts.length; i++) {
            parts[i].dispose();
            parts[i] = null;
        }

        parts = new Widget[0];
        onRemoved();
    }

    /**
     * Item offset plus holder origin gives the screen area. For example, x 10, y 20 in an area at
     * (0,40) paints at (10,60). Only the part inside bounds is flushed.
     */
    @Override
    public final void paint() {
        ComponentHolder current = currentHolder();
        Rect realBounds = (Rect) current.bounds;
        RootWindow window = current.window;
        FormItemData data = (FormItemData) getItemState().getData();
        Rect realArea = new Rect(data.x, data.y, data.actualWidth, data.actualHeight);
        realArea.translateX(realBounds.getX());
        realArea.translateY(realBounds.getY());

        drawContext = window;
        // Parts are re-bound to the holder's window and origin on every paint.
        for (int i = 0; i < parts.length; i++) {
            parts[i].attachTo(window);
            parts[i].setOrigin(realBounds.getOrigin());
        }

        paintInto(window, realArea, bounds);
        Rect repaint = new Rect(realArea);
        repaint.intersectWith(bounds);
        window.flush(repaint);
    }

    protected abstract void paintInto(RootWindow screen, Rect realSize, Rect clip);

    @Override
    protected void onAppEvent(AppEvent childId) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onExit() {
    }

    protected boolean isInteractive(AppEvent evt) {
        return false;
    }

    protected AppEvent[] getSubApps() {
        return null;
    }

    /** The font of item labels. */
    protected static final NativeFont labelFont = Skin.textFont;
    /** The window the item was last painted in (null before its first paint). */
    protected RootWindow drawContext = null;

    /** Paints the image as the item's background over the area (its frame tiled). */
    protected void paintBackground(Rect area, Drawable image, RootWindow graphics) {
        if (image != null && graphics != null) {
            drawTiled(area, image, graphics);
        }
    }

    /** Whether the items are driven by the pointer (a touch screen). */
    protected boolean isTouchMode() {
        return false;
    }

    /** Whether the item takes input (it can be used). */
    protected boolean isInteractive() {
        return isUsable();
    }

    /** The queues of the MIDlet the item belongs to (its timers are made on them). */
    protected cip.sys.MessageQueueManager getTimers() {
        return ((cip.midp.midlet.MidletInfo) ((cip.sys.SystemThreadGroup) Thread.currentThread().getThreadGroup())
            .getMidlet()).queue;
    }

    /** The raw keys the item did not take itself; none are taken by default. */
    protected boolean handleKeyEvents(int[] rawKey) {
        return false;
    }

    /** A command of the item was invoked; not handled by default. */
    protected boolean handleCommand(AppEvent command) {
        return false;
    }

    /** The item's commands changed. */
    protected void onCommandChanged(AppEvent command) {
    }

    /** The item's style changed. */
    protected void onStyleChanged(AppEvent style) {
    }

    /** The item's label or value changed: it is drawn again. */
    protected void updateLabel() {
        repaint();
    }

    /** Draws the item again where it was laid out. */
    protected void repaint() {
        if (currentHolder() != null) {
            paint();
        }
    }

    /** The holder the item is laid out in (its bounds in the form). */
    protected ComponentHolder getOwnerBounds() {
        return currentHolder();
    }

    /** Whether the item is shown. */
    public boolean isVisible() {
        return ((FormItemData) getItemState().getData()).visible;
    }

    /** Whether the item is drawn focused. */
    protected boolean isHighlighted() {
        return isFocused();
    }

    /** The item leaves its enlarged (activated) view: it is drawn again as laid out. */
    protected void clearActivationZoom() {
        repaint();
    }

    /** The item gained the focus: {@link #onFocus()}. */
    public void onFocusGained() {
        onFocus();
    }

    /** The item gained the focus; nothing by default. */
    protected void onFocus() {
    }

    /** The item is drawn again. */
    public void invalidate() {
        repaint();
    }

    /** The item was activated; nothing by default. */
    protected void onActivated() {
    }

    /** The dispatcher of the screen's keys the view is made for. */
    private CommandDispatcher dispatcher;

    public void setDispatcher(CommandDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public CommandDispatcher getDispatcher() {
        return dispatcher;
    }

    /** The item's label. */
    public String getLabel() {
        return ((FormItemData) getItemState().getData()).label;
    }

    /** The height the item needs at the width. */
    public int measureHeight(int width) {
        return getExtent(width);
    }

    /** Draws the item in the holder. */
    public void drawTo(ComponentHolder holder) {
        setLayoutHolder(holder);
        paint();
    }

    /** Draws the item in the holder as the focused one. */
    public void drawFocused(ComponentHolder holder) {
        setFocused(true);
        drawTo(holder);
    }

    /** The entry's content in its list: the item state. */
    public AppEvent getContent() {
        return getItemState();
    }

    /** The item as its list shows it: its label. */
    public String toString() {
        final String label = getLabel();
        return (label == null) ? "" : label;
    }
}
