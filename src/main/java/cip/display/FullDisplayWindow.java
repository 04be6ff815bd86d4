/*
 * Base window that draws a full-screen display onto its root window: a title strip, an icon image,
 * a content image, an optional touch overlay, and either a scrolling pane with scroll arrows or
 * contents drawn by a subclass. initialize builds the views from the current mode's renderer,
 * background and icon, and close destroys them, so most other methods act only while the window is
 * initialized. draw repaints title, content and icon in that order, then draws the pane or calls
 * drawContents. drawScrollArea blanks the pane area, draws the arrows and puts the bottom bar
 * back. Opening and closing either switch alpha at once or, when supportsFade is true, step it
 * with a poll timer whose ticks drive timerFired until the host is told the window opened or the
 * close signal completes.
 */
package cip.display;

import app.AppEvent;
import cip.core.Signal;
import cip.comp.BaseWindow;
import cip.comp.CallItem;
import cip.comp.ComponentHolder;
import cip.comp.IconManager;
import cip.sys.MessageQueueManager;
import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;

public abstract class FullDisplayWindow extends BaseWindow implements PointerTarget, TimerEvents {

	// These values define how the fade should behave.  The total animation
	// time in milliseconds is defined by FADE_ALPHA_TIME.  Intermediate
	// alpha values are computed by dividing FADE_ALPHA_STEPS into the
	// range [0..MAX_ALPHA_VALUE].  The interval between timer events is
	// defined by FADE_ALPHA_INTERVAL.
	private static final int FADE_ALPHA_TIME = 150;
	private static final int FADE_ALPHA_STEPS = 3;
	private static final int MAX_ALPHA_VALUE = 255;
	/**
	 * With these values each step is 255/3 = 85 alpha and ticks come every 150/3 = 50 ms; both
	 * divisions truncate.
	 */
	private static final int FADE_ALPHA_STEP_SIZE = MAX_ALPHA_VALUE/FADE_ALPHA_STEPS;
	private static final int FADE_ALPHA_INTERVAL = FADE_ALPHA_TIME/FADE_ALPHA_STEPS;

    /**
     * Looked up once for each window when it is constructed; getIcon sends every state lookup to
     * it.
     */
    private final IconManager iconManager = 
        (IconManager) SystemManager
                .getRegisteredInterface(IconManager.class)
                .getInterface(IconManager.class);

    protected RootWindow rootWindow;

    protected RenderCanvas surfaceBounds;

    protected Drawable renderer;

    protected Drawable background;

    private ScrollArrows arrows;

    protected TextView titleView;

    private ImageView contentView;

    private View iconView;

    /**
     * Starts null so a subclass can set its own icon before initialize; otherwise initialize takes
     * the current mode's icon.
     */
    protected Drawable icon = null;

    private OverlayView overlay;

	/**
	 * At most one of fadingIn and fadingOut is set at a time: each fade start sets one and clears
	 * the other, and timerFired clears it when the fade ends.
	 */
	private boolean fadingIn;
	private boolean fadingOut;
	/**
	 * Created together with fadeTimer for each fade, and destroyed together with it when the fade
	 * ends or a new fade replaces it.
	 */
	private ScheduledTask fadeTimerHandle;
	private PollTimer fadeTimer = null;
	private int fadeLevel;
	/**
	 * Private copy of the left icon bounds; initialize insets it and uses it for the content view.
	 */
	private Rect defaultRect;
    /**
     * Two-row strip along the window's bottom edge, set in initialize and redrawn by
     * drawScrollArea.
     */
    private Rect bottomBar = null;

    /**
     * Taken from the skin's locale check; when true, fitRect repositions rects and the title view
     * is built with 0 instead of 1 in place of this flag.
     */
    protected boolean compactLayout = false;

    public FullDisplayWindow(CallItem ci, AppEvent ae) {
        super(ci, ae);
        // copy the skin rect, since it is shrunk in initialize()
        defaultRect = new Rect(Skin.leftIconBounds);
        compactLayout = Skin.isDefaultLocale();
    }

    public FullDisplayWindow(CallItem ci, AppEvent ae, int keyCode) {
        super(ci, ae, keyCode);
        // copy the skin rect, since it is shrunk in initialize()
        defaultRect = new Rect(Skin.leftIconBounds);
        compactLayout = Skin.isDefaultLocale();
    }

    /**
     * Keeps the rect's y, width and height and takes a new x from Skin.computeOffset, given the
     * header width less 15 and an offset of 15; the input rect is not changed.
     */
    protected Rect clampRectWidth(Rect r) {
        int width = Skin.headerBounds.getWidth() - 15;
        int x_offset = 15;
        int x = Skin.computeOffset(r.getX(), r.getWidth(), width, x_offset);
        return new Rect(x, r.getY(), r.getWidth(), r.getHeight());
    }

    /**
     * Returns the passed rect itself when compactLayout is false, so the caller then shares that
     * object.
     */
    protected Rect fitRect(Rect r) {
        return compactLayout ? clampRectWidth(r) : r;
    }
    
    @Override
    public final void initialize() {
        // Builds the views only on the first call; later calls go straight to super.initialize.
        if (!isInitialized())
        {
            rootWindow = (RootWindow) getDrawInformation().target;
            surfaceBounds = rootWindow.getSurface();
            // Renderer and background come from the current mode; the renderer is the image that
            // flushSurface, the pane blanking and the bottom bar copy from.
            renderer = ((ModeView) modeSource.getCurrentMode()).renderer;
            background = ((ModeView) modeSource.getCurrentMode()).background;
            
            if (icon == null) {
                icon = ((ModeView) modeSource.getCurrentMode()).icon;
            }
            
            // with the title the window has: opened again (its page hidden under a call and shown
            // again) the same title set once more is no change, and would not reach the new view
            titleView = new TextView(this, rootWindow, fitRect(Skin.headerTextBounds), titleModel.getText(), compactLayout 
            		? 0 
            		: 1,
                    2, Color.DEFAULT,
                    Skin.titleFont);
            titleView.setColorMode(R2d.screenColorMode());
            titleView.setBackground(background);
            titleView.setVisible(false);

            iconView = new ImageView(this, rootWindow,
                    fitRect(getDefaultRect()), background, null,
                    Point.ORIGIN
                    );
            iconView.setVisible(false);

            // Done after iconView is built; insets the content rect by 2 pixels on every side, so
            // width and height each drop by 4, and because the rect is a copy the skin's bounds
            // stay as they were.
            defaultRect.shrink(2);

            contentView = new ImageView(this, rootWindow,
                    fitRect(defaultRect), background, icon,
                    Point.ORIGIN);
            contentView.setVisible(false);

            // isTouchEnabled returns true in this class, so the full-surface overlay is built
            // unless a subclass overrides it.
            if (isTouchEnabled()) {
                overlay = new OverlayView(this, rootWindow, new Rect(
                        Point.ORIGIN, rootWindow
                                .getSurface().getSize()), Point.ORIGIN);

                overlay.drawActiveOverlays();
            }

            // Covers the last two rows: for a window at y 0 with height 100, getBottom is 99 and
            // the bar spans rows 98 and 99.
            bottomBar = new Rect(0, rootWindow.getBounds().getBottom() - 1, 
                    rootWindow.getBounds().getWidth(), 2);
        }

        super.initialize(); 
    }

    @Override
    public boolean close(boolean closeFromAdopter, Signal closeHandler) {
        // Returns false without calling super when the window was never initialized; otherwise the
        // views are destroyed and nulled, so setState and setIconBackground then skip them.
        if (isInitialized()) {
            titleView.destroy();
            titleView = null;

            iconView.destroy();
            iconView = null;

            contentView.destroy();
            contentView = null;

            if (isTouchEnabled()) {
                overlay.destroy();
                overlay = null;
            }

            if (arrows != null) {
                arrows.destroy();
            }

            return super.close(closeFromAdopter, closeHandler);
        }
        return false;
    }

    @Override
    public void setTitle(String title) {
        // The model always takes the new text, but the view is updated and redrawn only when
        // titleChanged reports a change and the text differs from what the view already shows.
        titleModel.setText(title);
        if (titleChanged() && title != null
                && !title.equals(titleView.getText())) {
            titleView.setText(title);
            draw();
        }
    }

    public void setTitleRect(Rect titleRect) {
        titleView.setRect(titleRect);
    }

    @Override
    public final void raise() {
        raise(false);
    }

    /**
     * Both raise overloads only set the root window's raised flag.
     */
    public final void raise(boolean isPrimaryWindow) {
        rootWindow.setRaised(true);
    }

    @Override
    public final void lower() {
        lower(false);
    }

    public final void lower(boolean isPrimaryWindow) {
        rootWindow.setRaised(false);
    }

    protected void refreshContent() {
        refreshContentArea(true);
    }

    /**
     * doPush is handed to the view's draw; onShow passes false, while draw passes true through
     * refreshContent.
     */
    protected void refreshContentArea(boolean doPush) {
        if (isContentVisible()) {
            contentView.show();
            contentView.draw(doPush);
        }
    }

    protected void refreshIcon() {
        refreshIconArea(true);
    }
    
    protected void refreshIconArea(boolean doPush)
    {
    	// iconView is null only before initialize or after close.
    	if (isIconVisible() && iconView != null) {
            iconView.show();
            iconView.draw(doPush);
        } 
    }


    @Override
    protected void repaint() {
        // Copies the whole renderer image to the surface, then lets the pane repaint on top when
        // the window scrolls.
        if (isInitialized()) {
            flushSurface();
            if (isScrollable())
                pane.repaint();
        }
    }

    protected void repaintTitle() {
        if (isTitleVisible()) {
            titleModel.clearChanged();

            titleView.show();
			titleView.draw();
        }
    }

    @Override
    protected void hideContent() {

        // Unlike onHide, this leaves the icon view visible.
        if (isInitialized()) {
            titleView.setVisible(false);
            contentView.setVisible(false);

            if (arrows != null) {
                arrows.setVisible(false);
            }

            if (isTouchEnabled()) {
                overlay.setVisible(false);
            }
        }
    }

    @Override
    public final void draw() {

        // Both drawEnabled and initialization must hold; otherwise draw does nothing.
        if (drawEnabled && isInitialized()) {

            repaintTitle();

            refreshContent();

            refreshIcon();

            if (isTouchEnabled() && !overlay.isVisible()) {
                overlay.show();
            }

            // paneDirty is cleared before drawing, so the pane is redrawn once for each time it is
            // marked dirty; a clean or non-scrolling window falls through to drawContents.
            if (isScrollable() && paneDirty) {
                paneDirty = false;

                // With no columns the pane draws into one holder covering getContentRect;
                // otherwise it draws into the column holders.
                if (columns.length == 0) {
                    Rect bounds = getContentRect();
                    pane.draw(
                            new ComponentHolder(
                                    bounds, rootWindow));
                } else {
                    pane.drawColumns(columns);
                }

            } else {
                drawContents();
            }
        }
    }

    @Override
    public void resetSize() {
        rootWindow.resize(rootWindow.getBounds().getSize(), true);
    }

    @Override
    public void drawScrollArea(ComponentHolder ch) {
        // The holder's region is changed in place: its height is stretched below so it reaches the
        // window's bottom.
        Rect bounds = (Rect) ch.region;
        
        // blank the spot that we use for scrolling.
        if (bounds.getY() < rootWindow.getBounds().getHeight()) {
            bounds.setHeight(rootWindow.getBounds().getHeight()-bounds.getY());
            renderer.copyRegion(bounds, surfaceBounds, bounds.getTopLeft(), 0);
            rootWindow.push(bounds);
        }

        // Arrows are built on the first scrolling call, in a 15-pixel column at the window's left,
        // and after that are only given the current pane.
        if (isScrollable()) {
            if (arrows == null) {
                arrows = new ScrollArrows(this, rootWindow, new Rect(rootWindow
                        .getBounds().getX(), rootWindow.getBounds().getY(), 15,
                        rootWindow.getBounds().getHeight()-1), renderer, Point.ORIGIN,
                        pane);
            } else {
                arrows.setModel(pane);
            }
            // redo the arrows, and if any scroll icons were rendered, then copy the bottom bar to the screen.
            if(arrows.hasArrows()){
            arrows.draw();
            renderer.copyRegion(bottomBar, surfaceBounds, bottomBar.getTopLeft(), 0);
            rootWindow.push(bottomBar);
            return;
            }
            arrows.draw();
        }
        
        // no arrows were drawn: shrink the window to the content area
        // and clear the pending push flag.
        if (bounds.getY() < rootWindow.getBounds().getHeight() 
                && ch.pushPending) {
            Size s = new Size(rootWindow.getBounds()
                    .getWidth(), bounds
                    .getY()+2);
            bounds.setX(0);
            renderer.copyRegion(bottomBar, surfaceBounds, bounds.getTopLeft(), 0);
            rootWindow.setSize(s);
            ch.pushPending = false;
            return;
        }
        // In all other cases the bar is redrawn in place at the bottom and pushed.
        renderer.copyRegion(bottomBar, surfaceBounds, bottomBar.getTopLeft(), 0);
        rootWindow.push(bottomBar);
    }

    @Override
    public boolean isOffScreen(ComponentHolder ch) {
    	// A region starting at the window height or lower is off screen; isPastEnd differs only at
    	// y equal to the height, which it does not count as past the end.
    	if (((Rect) ch.region).getY() >= rootWindow
                .getBounds().getHeight()) {
            return true;
        }
    	return false;
    }
    
    @Override
    public boolean isPastEnd(ComponentHolder ch) {
    	if (((Rect) ch.region).getY() > rootWindow
                .getBounds().getHeight()) {
            return true;
        }
        return false;
    }

    @Override
    protected final void onOpenWindow(boolean isPrimaryWindow) {
    	// Fade-in starts at one step (85), visible and raised; each tick adds 85, so alpha reaches
    	// 255 on the second tick, about 100 ms later, and only then is the host notified.
    	if (supportsFade())
    	{
    		fadingIn = true;
    		fadingOut = false;
    		fadeLevel = FADE_ALPHA_STEP_SIZE;
        	rootWindow.setRaised(isPrimaryWindow);
    		rootWindow.show();
    		rootWindow.setAlpha(fadeLevel);
			
        	synchronized (this)
        	{
        		// A fade that is still running is stopped and its queue destroyed before a new
        		// timer replaces it.
        		if (fadeTimer != null) {
        			fadeTimer.cancel();
        			getSystemHandle().destroyQueue(fadeTimerHandle);
        		}
        	}
        	
        	// The new queue delivers timer messages to a sink wrapping this window, and the
        	// PollTimer fires every FADE_ALPHA_INTERVAL, 50 ms.
        	fadeTimerHandle = (ScheduledTask) getSystemHandle().createMessageQueue(new TimerMessageSink(this), TimerEvents.TIMER_FAMILY);
			fadeTimer = new PollTimer(fadeTimerHandle, FADE_ALPHA_INTERVAL, "FireboxFullDisplay fadeTimer");
		}
		else
		{
	    	// Without a fade, alpha is full before the window appears, and the host is notified at
	    	// once.
	    	rootWindow.setAlpha(MAX_ALPHA_VALUE);
	    	rootWindow.setRaised(isPrimaryWindow);
	    	rootWindow.show();
			
			host.notifyOpened();
		}
	}

	@Override
	protected final boolean closeWindow(Signal closeHandler) {
    	// Kept for timerFired, which completes it when a fade-out ends.
    	this.closeHandler = closeHandler;
		if (supportsFade())
		{
			fadingOut = true;
			fadingIn = false;
			// Two steps below full (2 × 85); ticks bring it to 85 and then 0, at which point the
			// window hides.
			fadeLevel = 170;
			rootWindow.setAlpha(fadeLevel);
			
			synchronized (this)
			{
	    		if (fadeTimer != null) {
	    			fadeTimer.cancel();
	    			getSystemHandle().destroyQueue(fadeTimerHandle);
	    		}
			}
			fadeTimerHandle = (ScheduledTask) getSystemHandle().createMessageQueue(new TimerMessageSink(this), TimerEvents.TIMER_FAMILY);
			fadeTimer = new PollTimer(fadeTimerHandle, FADE_ALPHA_INTERVAL, "FireboxFullDisplay fadeTimer");
			// Returns true when completion is left to the timer and false when the window was
			// hidden at once.
			return true;
		}
		else
		{
			rootWindow.hide();
			return false;
		}
	}

	@Override
	public final void timerFired(PollTimer timer) {
        // Fade-in from 85: the first tick gives 170, and the second gives 255, which stops the
        // timer, frees the queue and notifies the host.
        if (fadingIn) {
            fadeLevel += FADE_ALPHA_STEP_SIZE;
            if (fadeLevel >= MAX_ALPHA_VALUE) {
                timer.cancel();
                rootWindow.setAlpha(MAX_ALPHA_VALUE);
                fadeLevel = MAX_ALPHA_VALUE;
                getSystemHandle().destroyQueue(fadeTimerHandle);
                fadeTimerHandle = null;
                fadeTimer = null;
                fadingIn = false;
                host.notifyOpened();
            } else
                rootWindow.setAlpha(fadeLevel);
        } else if (fadingOut) {
            // Fade-out from 170: the first tick gives 85, and the second gives 0, which hides the
            // window, frees the queue and completes closeHandler.
            fadeLevel -= FADE_ALPHA_STEP_SIZE;
            if (fadeLevel <= 0) {
                timer.cancel();
                rootWindow.setAlpha(0);
                rootWindow.hide();
                fadeLevel = 0;
                getSystemHandle().destroyQueue(fadeTimerHandle);
                fadeTimerHandle = null;
                fadeTimer = null;
                fadingOut = false;
                closeHandler.complete();
            } else
                rootWindow.setAlpha(fadeLevel);
        } else {
            
            // A tick with no fade running snaps alpha and visibility to match opened: 255 and
            // shown, or 0 and hidden.
            if (opened)
            {
                fadeLevel = MAX_ALPHA_VALUE;
            }
            else {
                fadeLevel = 0;
            }
            rootWindow.setAlpha(fadeLevel);

            if (opened)
            {
                rootWindow.show();
            }
            else {
                rootWindow.hide();
            }
        }
	}

	@Override
	public final void timerCanceled(PollTimer timer)
	{
	}
	
	@Override
	protected void onHide() {
        // Hides every view, including the icon view that hideContent leaves alone.
        if (isInitialized()) {
            if (arrows != null)
                arrows.setVisible(false);

            titleView.setVisible(false);
            contentView.setVisible(false);
            iconView.setVisible(false);
            if (isTouchEnabled()) {
                overlay.setVisible(false);
            }
        }
    }

    @Override
    protected void onShow() {
        if (isInitialized()) {
            if (arrows != null)
                arrows.show();
            repaintTitle();
            // Redraws each area without pushing, unlike draw.
            refreshContentArea(false);
            refreshIconArea(false);

            if (isTouchEnabled())
                overlay.show();
        }
    }

    @Override
    public final void setState(int state) {
        // The state is recorded even when no icon view exists yet.
        stateTracker.setState(state);

        if (iconView != null) {

            if (isIconVisible()) {
                // The icon is either an IconState, shown by an IconStateView, or a Drawable, shown
                // by an ImageView; null falls back to the skin's blank image.
                Object content = getIcon(state);
                // must have some kind of visuals
                if (content == null) {
                    content = Skin.blankImage;
                }

                // determine if we need to change view type.
                boolean contentIsIconState = content.getClass() == IconState.class;
                boolean viewIsIconView = iconView.getClass() == IconStateView.class;
                boolean reconstructView = viewIsIconView != contentIsIconState;

                if (reconstructView) {
                    iconView.destroy();
                    iconView = null;
                }

                if (contentIsIconState) {
                    if (iconView == null) {
                        iconView = new IconStateView(this, rootWindow, 
                                fitRect(getDefaultRect()).getTopLeft(), 
                                (IconState) content, background, 0);
                    } else {
                        ((IconStateView) iconView).setIconState((IconState) content);
                    }
                } else {
                    if (iconView == null) {
                        iconView = new ImageView(this, rootWindow,
                                        fitRect(getDefaultRect()), 
                                        background,
                                        (Drawable) content, Point.ORIGIN);
                    } else {
                        ((ImageView) iconView)
                                .setImage((Drawable) content);
                    }
                }
            } else {
                // With the icon hidden, the view is replaced by an empty, invisible ImageView, so
                // a later visible state starts from the ImageView kind.
                iconView.destroy();
                iconView = new ImageView(this, rootWindow,
                        fitRect(getDefaultRect()), background, null,
                        Point.ORIGIN);
                iconView.setVisible(false);
            }

        }

    }
    
	/**
	 * Subclasses return true to use the timer fade in onOpenWindow and closeWindow.
	 */
	protected boolean supportsFade() {
		return false;
	}


    /**
     * Called from draw whenever there is no dirty scrolling pane to draw.
     */
    protected abstract void drawContents();

    protected void flushSurface() {
        // Copies the full renderer image onto the surface from the origin, then flushes the root
        // window.
        renderer.copyTo(surfaceBounds, Point.ORIGIN);
        rootWindow.flush();
    }

    protected void setIconBackground(Drawable background) {
        // The null checks let this run before initialize or after close.
        if (titleView != null)
            titleView.setBackground(background);
        if (contentView != null)
            contentView.setBackground(background);
        if (iconView != null)
            iconView.setBackground(background);
    }

    // Pointer events are forwarded to the pane when touch is enabled.

    @Override
    public void pointerDown(Point pt) {
         if (isTouchEnabled()) pane.pointerDown(pt);
    }

    @Override
    public void pointerUp(Point pt) {
        if (isTouchEnabled()) pane.pointerUp(pt);

    }

    @Override
    public void pointerDrag(Point pt) {
        if (isTouchEnabled()) pane.pointerDrag(pt);
    }

    @Override
    public void pointerCancel() {
        if (isTouchEnabled())
            pane.pointerCancel();
    }

    /**
     * Not final: a subclass returning false turns off the overlay and pointer forwarding.
     */
    @Override
    public boolean isTouchEnabled() {
        return true;
    }

    protected final Object getIcon(int state) {
        return iconManager.getIcon(state);
    }

    @Override
    public final ComponentHolder[] columnize(ComponentHolder ch,
            int numColumns) {
        return R2d.splitDrawable(ch, numColumns);
    }

    @Override
    public MessageQueueManager getSystemHandle() {
        // Null when there is no host.
        if (host != null)
            return host.getMessageQueueManager();
        else
            return null;
    }
    
    /**
     * For the benefit of subclasses.
     * @return The result of 'Rect = new Rect(15,0,width-15,height-1)' if neither title nor content is visible, 
     * and 'Rect = new Rect(15,headerHeight, width-15, height-headerHeight-1) otherwise.
     */
    protected Rect getContentRect() {
        // Example: a 240 by 100 window with a 20-pixel header gives (15, 20, 225, 79) when the
        // title or content shows, and (15, 0, 225, 99) otherwise.
        if (!isTitleVisible() && !isContentVisible()) return 
            new Rect( 15,0, 
                rootWindow.getBounds().getWidth()-15, 
                rootWindow.getBounds().getHeight()-1 );
        else return new Rect(15,Skin.headerTextBounds.getHeight(), 
                rootWindow.getBounds().getWidth()-15, 
                rootWindow.getBounds().getHeight()-Skin.headerTextBounds.getHeight()-1);
    }
    
    protected Rect getDefaultRect() {
        // Returns the skin's shared rect itself, not a copy.
        return Skin.rightIconBounds;
    }

}
