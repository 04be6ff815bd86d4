/*
 * Draws and edits a gauge item, reading and writing all of its state through the GaugeItem held in
 * the item state. A maxValue of -1 takes the animated path, which paints frames from a 16-frame
 * strip driven by a lazily made poll timer; any other maxValue draws a proportional bar when
 * unfocused or a row of segments between two arrows when focused. Layout runs startAt to set the
 * size limits, then setArea to place the parts, and paintInto stores the canvas and clip so later
 * ticks can redraw the animation. Keys, pointer taps and soft commands move the pending
 * data.minValue, which applyValue copies into data.value, notifying the item when it changes;
 * beginEdit saves the value so cancelEdit can restore it.
 */
package cip.midp.ui;

import app.AppEvent;
import cip.comp.ComponentModel;
import cip.display.Color;
import cip.display.Drawable;
import cip.display.ModeView;
import cip.display.Part;
import cip.display.Point;
import cip.display.R2d;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.Size;
import cip.display.Skin;
import cip.display.SpriteElement;
import cip.display.TitleLabel;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;

public class GaugeItemDisplay extends ItemView
{

    /**
     * All skin images are static final fields read once from the mode view held by ViewHolder, so
     * every instance shares them.
     */
    private static final Drawable captionStyle = ((ModeView)ViewHolder.instance.getModeView()).captionStyle;
    private static final Drawable frameImage = Skin.throbberImage;
    private static final Drawable leftArrowImage =((ModeView)ViewHolder.instance.getModeView()).leftArrowImage;
    private static final Drawable rightArrowImage = ((ModeView)ViewHolder.instance.getModeView()).rightArrowImage;
    private static final Drawable leftArrowDisabled =((ModeView)ViewHolder.instance.getModeView()).leftArrowDisabled;
    private static final Drawable rightArrowDisabled =((ModeView)ViewHolder.instance.getModeView()).rightArrowDisabled;
    private static final Drawable fillImage =((ModeView)ViewHolder.instance.getModeView()).fillImage;
    private static final Drawable fillImageAlt =((ModeView)ViewHolder.instance.getModeView()).fillImageAlt;
    private static final Drawable idleImage =((ModeView)ViewHolder.instance.getModeView()).idleImage;
    /**
     * Width of captionStyle; segmentLayout divides maxValue by it, and the unfocused value bar is
     * never filled wider than it.
     */
    private static final int segmentSize = captionStyle.getWidth();
    private final AppEvent selectCommand = new AppEvent(LocalizedStrings.getString(585), true, 0, null);
    private final AppEvent editCommand = new AppEvent(LocalizedStrings.getString(1097), true, 0, null);
    private final AppEvent doneCommand = new AppEvent(LocalizedStrings.getString(586), true, 0, null);
    private final AppEvent previousCommand = new AppEvent("<", true, 0, null);
    private final AppEvent nextCommand = new AppEvent(">", true, 0, null);
    /**
     * Four-slot command sets returned by getSubApps: while editing, while focused but not editing,
     * and otherwise; null entries leave a slot unused.
     */
    private final AppEvent[] editingCommands = new AppEvent[]{editCommand, previousCommand, nextCommand, doneCommand};
    private final AppEvent[] viewingCommands = new AppEvent[]{selectCommand, null, null, null};
    private final AppEvent[] noCommands = new AppEvent[]{null, null, null, null};
    /**
     * Message queue behind animationTimer, created together with it in getAnimationTimer and
     * destroyed in onRemoved.
     */
    private ScheduledTask timerHandle;
    private PollTimer animationTimer;
    private TitleLabel titleField = null;
    private SpriteElement valueBar = null;
    private SpriteElement rightArrow = null;
    private SpriteElement leftArrow = null;
    /**
     * Index into the 16-frame strip, cycled from 0 to 15 by advanceAnimation.
     */
    private int animationFrame = 0;
    /**
     * frameImage holds 16 equal frames side by side; e.g. a 320-pixel strip gives 20-pixel frames.
     */
    private final int frameWidth = frameImage.getWidth() / 16;
    private Point animationPosition = null;
    /**
     * Canvas, area and clip from the last paintInto, reused by drawAnimation when a tick redraws
     * outside a paint.
     */
    private RootWindow canvasGraphics;
    private Rect clipRect;
    private Rect clipArea;
    /**
     * Set by handleKeys and reset in onInit; it decides what handleKeys returns for types 1 and 6.
     */
    private boolean traversing = false;
    /**
     * Segment boxes from the last paintSegments, replaced by a new array on each paint.
     */
    private Rect[] segmentRects;
    private int segmentCount;
    /**
     * Value at the start of an edit, put back by cancelEdit.
     */
    private int savedValue;

    //constructor
    public GaugeItemDisplay(String id, cip.comp.ListItemState data, AppEvent event) {
        super(id, data, event);

        // Background style that paintInto draws first and that drawAnimation draws behind frames
        // outside touch mode.
        this.textStyle = ((ModeView)displayMode).textStyle;
    }
    
    //creates elements
    @Override
    protected final Part[] createParts() {
        // The parts start at the origin with empty text; startAt and setArea later give them their
        // text, image and bounds.
        titleField = new TitleLabel(this, null, drawContext, "", 1, 0, new Color(255, 50, 50, 50), labelFont);
        titleField.setColorMode(R2d.screenColorMode());
        valueBar = new SpriteElement(this, null, drawContext, null, captionStyle, Point.ORIGIN);
        leftArrow = new SpriteElement(this, null, drawContext, null, leftArrowImage, Point.ORIGIN);
        rightArrow = new SpriteElement(this, null, drawContext, null, rightArrowImage, Point.ORIGIN);
        return new Part[]{titleField, valueBar, leftArrow, rightArrow};
    }
    
    //sets size bounds for display element
    @Override
    protected void startAt(int x, int y) {
        // Only the width of this rect is used: it caps the title to the space left after a 5-pixel
        // margin on each side.
        Rect Area = new Rect(0, 0, 0, 0);
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        // x becomes both the minimum and preferred width; layoutSlider later sizes the bar from
        // minWidth.
        data.minWidth = x;
        data.prefWidth = x;
        titleField.setText(data.label == null ? "" : data.label);
        valueBar.setImage(captionStyle);
        if (data.maxValue != -1 && !data.focused) {
            segmentLayout(data);
        } else if (data.maxValue != -1 && data.focused) {
            setupValueLayout(data, x);
        }
        int width = titleField.getTextWidth();
        // Example: x of 120 leaves 110 pixels, so a 130-pixel title is clipped to 110.
        if (width > (x - 2 * 5)) {
            width = x - 2 * 5;
        }
        Area.setWidth(width);
        titleField.setArea(Area);
        // Title, bar, the two 5-pixel margins and a 4-pixel gap; e.g. a 14-pixel title and a
        // 12-pixel bar give 40.
        int MIN_HEIGHT = titleField.getBounds().getHeight() + captionStyle.getHeight() + 2 * 5 + 4;
        // While editing the item takes the whole height offered, and layoutSlider centres the row
        // in it.
        if (data.dirty) {
            data.minHeight = y;
            data.prefHeight = y;
            return;
        }
        data.minHeight = MIN_HEIGHT;
        // prefHeight is clamped to minHeight and then to y; when y is below minHeight, y wins
        // because the upper clamp runs second.
        if (data.prefHeight < data.minHeight) {
            data.prefHeight = data.minHeight;
        }
        if (data.prefHeight > y) {
            data.prefHeight = y;
        }
        // Without a height lock the clamped value is dropped and the item takes its minimum
        // height.
        data.prefHeight = data.heightLocked ? data.prefHeight : data.minHeight;
    }
    
    /**
     * True only for an unfocused gauge with no label, commands, listener, size locks or layout
     * bits; layoutLabel then centres the bar.
     */
    private boolean isEmpty() {
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        if ((!data.focused) && data.commands.size() == 0 && data.listener == null && data.label == null && !data.heightLocked && !data.widthLocked && data.layout == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Splits maxValue into segmentSize-wide segments, rounding up. With segmentSize 20, maxValue
     * 50 gives 3 segments, sets indefinite, and stepCount 50/3 rounded up to 17; maxValue 15 gives
     * 1 segment, so stepCount 15 and segmentCount 100/15 = 6.
     */
    private void segmentLayout(GaugeItem data) {
        data.segmentCount = data.maxValue / segmentSize;
        if (data.maxValue % segmentSize != 0) {
            data.segmentCount++;
        }
        if (data.segmentCount > 1) {
            data.indefinite = true;
            data.stepCount = data.maxValue / data.segmentCount;
            if (data.maxValue % data.segmentCount != 0) {
                data.stepCount++;
            }
        } else {
            data.indefinite = false;
            data.stepCount = data.maxValue;
            data.segmentCount = 100 / data.stepCount;
        }
    }
    
    private void setupValueLayout(GaugeItem data, int x) {
        // Height of the bar's preferred size plus the title, two 5-pixel margins and a 4-pixel
        // gap.
        data.minHeight = valueBar.getPreferredSize().getHeight() + titleField.getBounds().getHeight() + 2 * 5 + 4;
        data.prefHeight = data.minHeight;
    }
    
    /**
     * Ignores the width and reports the minHeight left by startAt.
     */
    @Override
    protected int getExtent(int preferredWidth) {
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        return data.minHeight;
    }
    
    //sets size of elements
    @Override
    public void setArea(Rect rect) {
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        // Focused gauges lay out the arrows and segmented bar; others place only the title and
        // bar.
        if (data.focused) {
            layoutSlider(rect);
        } else {
            layoutLabel(rect);
        }
    }
    
    private void layoutSlider(Rect area) {
        // Each part starts as a copy of the shrunk area and is then narrowed and shifted.
        area.shrink(5);
        Rect titleArea = new Rect(area);
        Rect valueArea = new Rect(area);
        valueArea.setHeight(captionStyle.getHeight());
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        // Bar width leaves room for both arrows, two 5-pixel margins and two 2-pixel gaps; e.g.
        // minWidth 200 with 16-pixel arrows gives 200 - 32 - 10 - 4 = 154.
        valueArea.setWidth(data.minWidth - 2 * leftArrowImage.getWidth() - 2 * 5 - 2 * 2);
        Rect leftArea = new Rect(area);
        Rect rightArea = new Rect(area);
        leftArea.setWidth(leftArrowImage.getWidth());
        leftArea.setHeight(leftArrowImage.getHeight());
        rightArea.setWidth(rightArrowImage.getWidth());
        rightArea.setHeight(rightArrowImage.getHeight());
        // Outside editing, a labelled gauge puts the bar row below the title with a 2-pixel gap.
        if (!data.dirty && data.label != null) {
            valueArea.translateY(titleField.getBounds().getHeight() + 2);
            leftArea.translateY(titleField.getBounds().getHeight() + 2);
            rightArea.translateY(titleField.getBounds().getHeight() + 2);
        }
        int delta = captionStyle.getHeight();
        // Centres the arrows on a taller bar; e.g. a 20-pixel bar and 12-pixel arrows move them
        // down 4. If the bar is not taller, nothing moves.
        if (delta > leftArrowImage.getHeight()) {
            delta = (captionStyle.getHeight() - leftArrowImage.getHeight()) / 2;
            leftArea.translateY(delta);
            rightArea.translateY(delta);
        }
        // Row order is left arrow, 2-pixel gap, bar, 2-pixel gap, right arrow.
        valueArea.setX(leftArrowImage.getWidth() + 2);
        rightArea.setX(leftArrowImage.getWidth() + 2 + valueArea.getSize().getWidth() + 2);
        // While editing, the whole row is centred vertically in the item.
        if (data.dirty) {
            delta = (area.getHeight() - captionStyle.getHeight()) / 2;
            leftArea.translateY(delta);
            rightArea.translateY(delta);
            valueArea.translateY(delta);
        }
        titleField.setArea(titleArea);
        valueBar.setArea(valueArea);
        valueBar.setImage(captionStyle);
        leftArrow.setArea(leftArea, false);
        rightArrow.setArea(rightArea, false);
    }
    
    private void layoutLabel(Rect area) {
        area.shrink(5);
        Rect titleArea = new Rect(area);
        Rect valueArea = new Rect(area);
        valueArea.setHeight(captionStyle.getHeight());
        valueArea.setWidth(captionStyle.getWidth());
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        // An empty gauge centres the bar horizontally; a determinate one puts the bar under its
        // label; a maxValue -1 gauge sets the title right of the fill image and centres title and
        // animation vertically.
        if (this.isEmpty()) {
            valueArea.setX((area.getWidth() - valueArea.getWidth()) / 2);
        } else if (data.maxValue != -1) {
            if (data.label != null) {
                valueArea.translateY(titleField.getBounds().getHeight() + 2);
            }
        } else {
            titleArea.setX(fillImage.getWidth() + 5);
            int titleDeltaY = (area.getHeight() - titleField.getBounds().getHeight()) / 2;
            int valueDeltaY = (area.getHeight() - fillImage.getHeight()) / 2;
            titleArea.translateY(titleDeltaY);
            valueArea.translateY(valueDeltaY);
        }
        titleField.setArea(titleArea);
        valueBar.setArea(valueArea);
        valueBar.setImage(captionStyle);
    }

    //draw call for display element
    @Override
    public void paintInto(RootWindow graphics, Rect area, Rect clipArea) {
        // Background first, so everything after draws over it.
        this.textStyle.draw(area, graphics.getCanvas(), area.getOrigin(), Point.ORIGIN, clipArea, 0);
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        // Usable gauges add a second background: idleImage for a determinate gauge not being
        // edited, a flat infoColor fill for maxValue -1.
        if (this.isUsable()) {
            if (data.maxValue != -1) {
                if (!data.dirty) {
                    this.paintBackground(new Rect(area), idleImage, graphics);
                }
            } else {
                graphics.getCanvas().fillRect(Skin.infoColor, area, clipArea, 0);
            }
        }
        // Stored so drawAnimation can draw later from onTick with the same canvas and clip.
        this.canvasGraphics = graphics;
        this.clipRect = area;
        this.clipArea = clipArea;
        // While editing, the shown value is the pending minValue rather than the stored value.
        int value = data.dirty ? data.minValue : data.value;
        if (!data.dirty && data.label != null) {
            // Determinate labels read as label, colon and value, e.g. "Level: 7"; maxValue -1
            // shows the label alone.
            this.titleField.setText(data.maxValue == -1 ? data.label : data.label + ": " + value);
            this.titleField.setVisible(false);
        }
        if (data.maxValue != -1) {
            if (data.focused) {
                this.paintSegments(graphics, area, clipArea);
                if (this.isTouchMode()) {
                    leftArrow.setImage((data.value <= 0) ? leftArrowDisabled : leftArrowImage);
                    rightArrow.setImage((data.value >= data.maxValue) ? rightArrowDisabled : rightArrowImage);
                    leftArrow.setVisible(false);
                    rightArrow.setVisible(false);
                }
            } else {
                valueBar.setVisible(false);
                Rect valueActiveBarArea = new Rect(valueBar.getBounds());
                valueActiveBarArea.shrink(2);
                if (valueActiveBarArea.getWidth() > segmentSize) {
                    valueActiveBarArea.setWidth(segmentSize);
                }
                valueActiveBarArea.getWidth();
                // Filled width is the inner bar, capped at segmentSize, times value over maxValue;
                // e.g. 40 pixels at value 3 of 10 gives 12. A zero width draws no fill.
                valueActiveBarArea.setWidth(valueActiveBarArea.getWidth() * value / data.maxValue);
                if (valueActiveBarArea.getWidth() > 0) {
                    graphics.getCanvas().fillRect(Skin.warningColor, valueActiveBarArea, clipArea, 0);
                }
            }
        } else {
            // The animation is drawn at the bar's origin.
            this.animationPosition = this.valueBar.getBounds().getOrigin();
            drawAnimation();
        }
    }
    

    //paints the segmented slider
    private void paintSegments(RootWindow graphics, Rect area, Rect clipArea) {
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        this.segmentCount = 0;
        // Picks the largest count from 16 down to 10 that divides maxValue; failing that, maxValue
        // itself when under 10, else 10. E.g. 30 gives 15, 7 gives 7, 23 gives 10.
        for (int i = 16; i >= 10; i--) {
            if (data.maxValue % i == 0) {
                this.segmentCount = i;
                break;
            }
        }
        if (this.segmentCount == 0) {
            if (data.maxValue < 10) {
                this.segmentCount = data.maxValue;
            } else {
                this.segmentCount = 10;
            }
        }
        Rect slider = new Rect(valueBar.getBounds());
        Rect[] segmentAreas = new Rect[this.segmentCount];
        // Integer division, so leftover pixels at the right of the slider stay unused.
        int dw = slider.getWidth() / this.segmentCount;
        for (int i = 0; i < this.segmentCount; i++) {
            segmentAreas[i] = new Rect(valueBar.getBounds());
            segmentAreas[i].setX(slider.getLeft() + i * dw);
            segmentAreas[i].setWidth(dw);
        }
        // Number of filled segments, rounded up: value 7 of 30 with 15 segments gives 3.5, which
        // becomes 4, filling segments 0 to 3.
        double fac = (double)(data.dirty ? data.minValue : data.value) * this.segmentCount / data.maxValue;
        if (fac - (int)fac > 0) {
            ++fac;
        }
        int end = (int)fac;
        this.segmentRects = new Rect[this.segmentCount];
        // Filled segments use infoColor when usable and errorColor otherwise; empty ones use the
        // neutral colour, each with a defaultColor outline.
        Color value = this.isUsable() ? Skin.infoColor : Skin.errorColor;
        Color back = Color.neutral;
        for (int i = 0; i < this.segmentCount; i++) {
            this.segmentRects[i] = new Rect(segmentAreas[i]);
            // Each box is 75% of its slot, leaving a gap; e.g. a 10-pixel slot draws a 7-pixel
            // box.
            this.segmentRects[i].setWidth((int)(dw * 0.75));
            if (end == 0 || i >= end) {
                graphics.getCanvas().fillRect(back, this.segmentRects[i], clipArea, 0);
            } else {
                graphics.getCanvas().fillRect(value, this.segmentRects[i], clipArea, 0);
            }
            graphics.getCanvas().drawRect(this.segmentRects[i], Skin.defaultColor, 1, clipArea, 0);
        }
        Rect rightArea = this.rightArrow.getArea();
        // In touch mode the right arrow is moved so its right edge lines up with the last
        // segment's right edge.
        if (this.isTouchMode()) {
            rightArea.setX(this.segmentRects[this.segmentCount - 1].getRight() - rightArea.getWidth());
            this.rightArrow.setArea(rightArea, false);
        }
    }

    //call to update state of animation
    public void onTick() {
        // The frame advances on every tick, but only a maxValue -1 gauge redraws here.
        this.advanceAnimation();
        if (((GaugeItem)this.getItemState().getData()).maxValue == -1) {
            this.drawAnimation();
        }
    }
    
    public void advanceAnimation() {
        // Wraps after frame 15 to stay within the strip.
        if (++this.animationFrame >= 16) {
            this.animationFrame = 0;
        }
    }
    
    /**
     * Relies on canvasGraphics, clipArea and animationPosition stored by paintInto, so it must
     * follow a paint. It draws only when interactive, hovered, placed and owned, yet dest is
     * handed to canvasGraphics.draw in every case.
     */
    private void drawAnimation() {
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        Rect dest = new Rect(this.animationPosition, new Size(this.frameWidth, frameImage.getHeight()));
        if (this.isInteractive() && this.hovered && this.animationPosition != null && data.owner != null) {
            // 2 and 3 are the running and updating states of an indefinite gauge
            if (data.value != 2 && data.value != 3) {
                // Other values show the whole still fill image, touch or alternate form, and leave
                // the timer alone.
                Rect srcRect = new Rect(0, 0, fillImage.getWidth(), fillImage.getHeight());
                if (this.isTouchMode()) {
                    fillImage.draw(srcRect, this.canvasGraphics.getCanvas(), this.animationPosition, Point.ORIGIN, this.clipArea, 0);
                } else {
                    fillImageAlt.draw(srcRect, this.canvasGraphics.getCanvas(), this.animationPosition, Point.ORIGIN, this.clipArea, 0);
                }
            } else {
                // Cuts the current frame out of the strip: frame 3 of a strip with 20-pixel frames
                // starts at x 60.
                Rect srcRect = new Rect(this.animationFrame * this.frameWidth, 0, this.frameWidth, frameImage.getHeight());
                if (this.isTouchMode()) {
                    this.canvasGraphics.getCanvas().fillRect(Skin.infoColor, dest, this.clipArea, 0);
                } else {
                    this.textStyle.draw(dest, this.canvasGraphics.getCanvas(), this.animationPosition, Point.ORIGIN, this.clipArea, 0);
                }
                frameImage.draw(srcRect, this.canvasGraphics.getCanvas(), this.animationPosition, Point.ORIGIN, this.clipArea, 0);
                // Value 2 restarts the timer so another tick follows; value 3 cancels it and the
                // current frame stays.
                if (data.value == 2) {
                    this.getAnimationTimer().start(150L, 1);
                } else {
                    this.getAnimationTimer().cancel();
                }
            }
        }
        this.canvasGraphics.draw(dest);
    }
    
    /**
     * Created on first use: a timer queue whose messages go to a TimerForwarder for this view,
     * wrapped in a PollTimer named after the view.
     */
    private PollTimer getAnimationTimer() {
        if (this.animationTimer == null) {
            TimerForwarder t1 = new TimerForwarder(this);
            this.timerHandle = (ScheduledTask)this.getTimers().createMessageQueue(new TimerMessageSink(t1), TimerEvents.TIMER_FAMILY);
            this.animationTimer = new PollTimer(this.timerHandle, "GaugeItemDisplay " + this.getName());
        }
        return this.animationTimer;
    }
    

    //call handles system level (non pointer) key events
    @Override
    protected boolean handleKeys(int type, int keypadKey, int functionKey, int[] rawKey) {
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        // The result says whether this view keeps the key: types 0, 2 and 5 always, types 1 and 6
        // on the first call or while editing, unknown types never, with a warning at WARN level.
        boolean umpcIsInControl = false;
        switch (type) {
            case 0: {
                this.traversing = true;
                umpcIsInControl = true;
                break;
            }
            case 1:
            case 6: {
                if (this.traversing) {
                    umpcIsInControl = data.dirty ? true : false;
                    break;
                }
                this.traversing = true;
                umpcIsInControl = true;
                break;
            }
            case 2:
            case 5: {
                this.traversing = true;
                umpcIsInControl = true;
                break;
            }
            default: {
                if (LcduiLog.isEnabled(LogLevel.WARN)) {
                    LcduiLog.loggerService.log(this.getClass().getName(), "?", "GID::traverse--(Cannot Handle direction:" + type + ")\n");
                }
                break;
            }
        }
        // Types 5 and 2 step the value when focused, types 1 and 6 while editing; a focused gauge
        // being edited responds to both pairs.
        if (data.focused) {
            if (type == 5) {
                this.incrementValue();
            }
            if (type == 2) {
                this.decrementValue();
            }
        }
        if (data.dirty) {
            if (type == 1) {
                this.incrementValue();
            }
            if (type == 6) {
                this.decrementValue();
            }
        }
        // Raw key codes are passed on for every type, unknown ones included.
        this.handleKeyEvents(rawKey);
        return umpcIsInControl;
    }

    @Override
    protected void onInit()
    {
        // Each init starts outside traversal, so the next type 1 or 6 key is kept.
        this.traversing = false;
    }

    @Override
    protected boolean handleCommand( AppEvent event )
    {
        // select starts an edit, edit keeps the pending value, done restores the value saved at
        // the start; the arrow commands step the value but report the command as not handled.
        boolean result = false;
        if ( event == selectCommand )
        {
           this.beginEdit();
           result = true;
        }
        else if ( event == editCommand )
        {
            this.commitEdit();
            result =  true;
        }
        else if ( event == doneCommand )
        {
            this.cancelEdit();
            result =  true;
        }
        else if ( event == previousCommand )
        {
            this.decrementValue();
        }
        else if ( event == nextCommand )
        {
            this.incrementValue();
        }
        return result;
    }
    
    @Override
    protected void runAction() {
        // Activation while editing commits; otherwise an item command runs if there is one, and
        // only when none runs does an edit begin.
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        if (data.dirty) {
            this.commitEdit();
        }
        else if (!this.runCommand())
        {
            this.beginEdit();
        }
    }
    
    /**
     * Copies the value as the pending minValue and into savedValue, then marks the gauge dirty so
     * the owner's title shows the label and value.
     */
    private void beginEdit() {
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        data.minValue = data.value;
        this.savedValue = data.value;
        data.dirty = true;
        this.updateDisplayState();
        this.updateLabel();
    }
    
    private void commitEdit() {
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        // Listeners are notified only when the value actually changes; committing 5 over 5 is
        // silent.
        boolean wasChanged = data.value != data.minValue;
        data.value = data.minValue;
        if (wasChanged) {
            data.item.notifyStateChanged();
        }
        data.dirty = false;
        this.updateDisplayState();
        this.updateLabel();
    }
    
    private void cancelEdit() {
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        // Steps already applied during the edit are undone here, with one notification if the
        // value differs from the saved one.
        boolean wasChanged = data.value != this.savedValue;
        data.value = this.savedValue;
        if (wasChanged) {
            data.item.notifyStateChanged();
        }
        data.dirty = false;
        this.updateDisplayState();
        this.updateLabel();
    }
    
    private void decrementValue() {
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        // Each step starts from the stored value and stops at 0; the new value is applied at once,
        // so listeners hear every step, not only the commit.
        data.minValue = data.value;
        if (data.minValue <= 0) {
            return;
        }
        --data.minValue;
        this.applyAndRepaint();
    }
    
    private void incrementValue() {
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        data.minValue = data.value;
        // Stops at maxValue, so a gauge at 10 of 10 ignores further increments.
        if (data.minValue >= data.maxValue) {
            return;
        }
        ++data.minValue;
        this.applyAndRepaint();
    }
    
    /**
     * Copies the pending minValue into value and refreshes the owner title before notifying, and
     * notifies only when the value changed.
     */
    private void applyValue() {
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        boolean wasChanged = data.value != data.minValue;
        data.value = data.minValue;
        this.updateDisplayState();
        if (wasChanged) {
            data.item.notifyStateChanged();
        }
    }

    private void applyAndRepaint() {
        this.applyValue();
        this.repaint();
    }
    
    private void updateDisplayState() {
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        if (data.dirty) {
            // While editing the owner title shows the label and pending value, or is empty when
            // there is no label; otherwise null is passed.
            data.owner.setTitleText(data.label == null ? "" : data.label + ": " + data.minValue);
        } else {
            data.owner.setTitleText((String)null);
        }
    }
   
    @Override
    protected void onPointerRelease(Point p, boolean outside) {
        // Release passes dragging as true, so only a press steps with the arrows, while both press
        // and release on the bar set the value.
        this.handlePointer(p, outside, true);
    }
    
    @Override
    protected void onPointerPress(Point p, boolean outside) {
        this.handlePointer(p, outside, false);
    }
   
    private void handlePointer(Point p, boolean outside, boolean dragging) {
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        // Only a focused gauge reacts, and points outside the item are ignored.
        if (!data.focused || outside) {
            return;
        }
        if (this.leftArrow.getArea().contains(p)) {
            if (!dragging) {
                this.decrementValue();
            }
            return;
        }
        if (this.rightArrow.getArea().contains(p)) {
            if (!dragging) {
                this.incrementValue();
            }
            return;
        }
        if (this.valueBar.getArea().contains(p)) {
            // Maps the x offset into the bar to a value, rounding up: offset 25 on a 100-pixel
            // slider with maxValue 10 gives 2.5, so 3.
            int sliderLength = this.rightArrow.getArea().getLeft() - this.leftArrow.getArea().getRight() - 2 * 2;
            double fac = (double)(p.getX() - this.valueBar.getArea().getLeft()) * ((double)data.maxValue / sliderLength);
            if (fac - (int)fac > 0) {
                ++fac;
            }
            data.minValue = (int)fac;
            this.applyAndRepaint();
            return;
        }
        // A press elsewhere that no item command handles begins an edit, unless one is already
        // running.
        if (!(data.dirty || dragging || this.runCommand())) {
            this.beginEdit();
            this.updateLabel();
        }
    }

    //handles activation changes and advances the indefinite animation
    @Override
    protected void clearActivated(Object previous) {
        // An Integer argument activates the view and repaints it; an unfocused maxValue -1 gauge
        // moves its animation on one frame when that Integer is 3. Any other argument deactivates
        // it without a repaint.
        if (previous instanceof Integer) {
            this.activated = true;
            GaugeItem data = (GaugeItem)this.getItemState().getData();
            if (!data.focused && data.maxValue == -1 && (Integer)previous == 3) {
                this.advanceAnimation();
            }
            this.repaint();
        } else {
            this.activated = false;
        }
    }
   
    @Override
    protected AppEvent[] getSubApps() {
        // Editing offers edit, <, > and done; a focused gauge offers select; otherwise no
        // commands.
        GaugeItem data = (GaugeItem)this.getItemState().getData();
        if (data.dirty) {
            return this.editingCommands;
        }
        return data.focused ? this.viewingCommands : this.noCommands;
    }
    
    //remove call shuts down system timer
    @Override
    protected void onRemoved() {
        // Stops the animation before destroying the queue it runs on.
        if (this.animationTimer != null) {
            this.animationTimer.cancel();
        }
        if (this.timerHandle != null) {

            this.getTimers().destroyQueue(this.timerHandle);
            this.timerHandle = null;
        }
    }

    /** The item as its list shows it: its label and its value of its maximum. */
    public String toString() {
        final GaugeItem data = (GaugeItem) getItemState().getData();
        // A maxValue -1 gauge shows only the base text; others append value over maximum, e.g. ":
        // 3/10".
        return super.toString() + ((data.maxValue == -1) ? "" : ": " + data.value + "/" + data.maxValue);
    }
}
