/*
 * Lays out and paints an item whose label is drawn by a TextItem and whose content area is handed
 * to the CustomItemAccessor kept in CustomItemData. startAt works out minimum and preferred sizes
 * from the label and the accessor's content sizes. setArea places the label and records the
 * content size and label offset. paintInto saves the window and clip, then calls layoutItem so the
 * accessor paints. Pointer events are turned into content-relative coordinates and dropped outside
 * the content area, and key and lifecycle callbacks go straight to the accessor. layoutItem relies
 * on a prior paintInto for its saved window and clip.
 */
package cip.midp.ui;

import app.AppEvent;
import app.InputMode;
import cip.comp.ListItemState;
import cip.display.Color;
import cip.display.ModeView;
import cip.display.Part;
import cip.display.Point;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.Skin;
import cip.display.TextItem;

/**
 * Paints a label and hands layout, painting and input for the content area to the data's
 * CustomItemAccessor.
 */
public class CustomItemView extends ItemView
{
    /**
     * Created in createParts; startAt, setArea and paintInto all read it, so parts must exist
     * before layout.
     */
    private TextItem labelItem = null;
    private Rect lastBounds;
    /**
     * lastClip and lastGraphics come from the latest paintInto call, and layoutItem reads them
     * because it receives no window or clip of its own.
     */
    private Rect lastClip;
    private RootWindow lastGraphics;

    public CustomItemView(String s, ListItemState r, AppEvent ae) {
      super(s, r, ae);
        // textDrawer of the display mode paints the item background in paintInto.
        textStyle = ((ModeView)displayMode).textDrawer;
    }

    @Override
    public final void paintInto(RootWindow rootwindow, Rect ibounds, Rect clip) {
    	lastBounds = ibounds;
    	lastClip = clip;
    	lastGraphics = rootwindow;
		// The background is drawn first, over the whole item bounds, limited to the clip.
		textStyle.draw(ibounds, rootwindow.getSurface(), ibounds
				.getOrigin(), Point.ORIGIN, clip, 0);
		// The label is repainted only when it has text.
		if (!labelItem.getText().equals(""))
			labelItem.setDirty(false);
		// A null dirty part makes layoutItem paint the whole content area.
		layoutItem((Rect)null);
    }

	public final void layoutItem(Rect dirtyPart) 
    {
        CustomItemData d = getCustomData();
        // The content rect starts at the origin with the size last recorded by setArea.
        Rect ibounds = new Rect(0, 0, d.contentWidth, d.contentHeight);
		Rect visibleBounds = new Rect(ibounds);
        // With a dirty part, only its overlap is painted, and an empty overlap paints nothing; for
        // example content 40x20 and dirty part (50,0,10,10) overlap with width 0, so the method
        // returns.
        if (dirtyPart != null) {
			visibleBounds.intersectWith(dirtyPart);
			if(visibleBounds.getWidth() < 1 || visibleBounds.getHeight() < 1)
				return;
		}

		// localize the item position.
		Rect area = (Rect) getLayoutHolder().bounds;
		// Window position is the holder's area origin plus the item position plus the content
		// offset, and offsetY is the label height, so content sits below the label.
		int localX = area.getX() + d.x + d.offsetX;
		int localY = area.getY() + d.y + d.offsetY;
		
		// fixup bounds rects.
		visibleBounds.translateX(localX);
		visibleBounds.translateY(localY);
		ibounds.translateX(localX);
		ibounds.translateY(localY);

      	// Intersect bounds with the outer clip area
      	Rect cclip = Rect.intersect(lastClip, ibounds);
      	// The accessor gets the full content bounds, the visible part and the clipped area, and
      	// the window clip is set to that area after it paints.
      	getCustomData().accessor.paint(ibounds, visibleBounds, cclip, lastGraphics);
		lastGraphics.setClip(cclip);
    }

    @Override
    protected final void startAt(int i, int j) {
        // A zero-size rect is widened to the label width so the label can wrap, and the Y of its
        // bounds afterwards is taken as the label height.
        Rect r = new Rect(0, 0, 0, 0);
        int k = i;
        CustomItemData d = getCustomData();
        // A null label gives an empty label; otherwise a colon is appended.
        labelItem.setText(d.label != null ? d.label + ":" : "");
        int l = labelItem.getTextWidth();
        l = l <= k ? l : k;
      	// The label width and accessor.getMinContentWidth() are both capped at the offered width, and the
      	// larger becomes the minimum width.
      	int layoutWidth = d.accessor.getMinContentWidth() > k ? k : d.accessor.getMinContentWidth();
        // Example: offered width 100, label width 30 and minimum content width 120 give
        // layoutWidth 100, so minWidth is 100.
        d.minWidth = layoutWidth > l ? layoutWidth : l;
        r.setWidth(l);
        labelItem.setArea(r);
        int i1 = labelItem.getBounds().getY();
        // Minimum height stacks the label height on the accessor's minimum content height.
        d.minHeight = d.accessor.getMinContentHeight() + i1;
        d.offsetY = i1;
        // Preferred width is kept between minWidth and the offered width, and preferred height is
        // raised to at least minHeight.
        if(d.prefWidth < d.minWidth)
            d.prefWidth = d.minWidth;
        if(d.prefWidth > i)
            d.prefWidth = i;
        if(d.prefHeight < d.minHeight)
            d.prefHeight = d.minHeight;
        // Pass along all locked sized for validation.
        int prefContentWidth = d.heightLocked ? d.accessor.getPrefContentWidth(d.prefHeight - i1) : d.accessor.getPrefContentWidth(-1);
        // An unlocked dimension passes -1 to the accessor; a locked one passes its current
        // preferred value, with the label height taken off the height.
        int prefContentHeight = d.widthLocked ? d.accessor.getPrefContentHeight(d.prefWidth) : d.accessor.getPrefContentHeight(-1);
        // The accessor's preferred width is never allowed below minWidth.
        int fitWidth = prefContentWidth >= d.minWidth ? prefContentWidth : d.minWidth;
        d.prefWidth = d.widthLocked ? d.prefWidth : fitWidth;
        // Locked dimensions keep their preferred values; an unlocked height is the accessor's
        // preferred content height plus the label height.
        d.prefHeight = d.heightLocked ? d.prefHeight : prefContentHeight + i1;
    }

	@Override
	protected final int getExtent(int i) {
		CustomItemData d = (CustomItemData)(this.event.getData());
		// The offered width is ignored. The height is the label height plus accessor.getMinContentHeight().
		return labelItem.getBounds().getY() + d.accessor.getMinContentHeight();
	}
	
    @Override
    protected final void setArea(Rect rect) {
        CustomItemData d = getCustomData();
        // Both rects start as the full area; the value rect is moved below a non-empty label and
        // shortened by the label height.
        Rect labelRect = new Rect(rect);
        Rect valueRect = new Rect(rect);
        if(!labelItem.getText().equals("")) {
            valueRect.translateY(labelItem.getBounds().getY());
            valueRect.setHeight(valueRect.getHeight() - labelItem.getBounds().getY());
            d.offsetY = labelItem.getBounds().getY();
        } else {
            d.offsetY = 0;
        }
        labelItem.setArea(labelRect);
        // accessor.sizeChanged runs, and offsetX resets, only when the content size actually changes.
        if ((d.contentWidth != valueRect.getWidth())
			|| (d.contentHeight != valueRect.getHeight())) {
        	d.contentWidth = valueRect.getWidth();
        	d.contentHeight = valueRect.getHeight();
        	d.offsetX = 0;
			getCustomData().accessor.sizeChanged(d.contentWidth, d.contentHeight);
		}
    }

	@Override
	protected final void onStyleChanged(AppEvent evt)
	{
	}

    @Override
    protected final Part[] createParts() {
        // The label is the view's only part, inset by Skin.callInfoBounds.
        labelItem = new TextItem(this, null, Skin.callInfoBounds, "", 1, 0, new Color(255, 50, 50, 50), fillStyle);
        return (new Part[]{labelItem});
    }

	@Override
	protected final void onPause() {
		// Pausing and resuming the view map to the accessor's hideNotify and showNotify.
		getCustomData().accessor.hideNotify();
	}

	@Override
	protected final void onResume() {
		getCustomData().accessor.showNotify();
	}

	@Override
	protected final void onShow(InputMode mode) {
		// The input mode is converted with KeyCodes.enumToKeyCode before the accessor call, as in
		// onHide and onFocus.
		getCustomData().accessor.keyPressed(KeyCodes.enumToKeyCode(mode));
	}

	@Override
	protected final void onHide(InputMode mode) {
		getCustomData().accessor.keyReleased(KeyCodes.enumToKeyCode(mode));
	}

	@Override
	protected final void onFocus(InputMode mode) {
		getCustomData().accessor.keyRepeated(KeyCodes.enumToKeyCode(mode));
	}

	@Override
	protected final void onPointerPress(Point pnt, boolean dragged) {
		// Points outside the content area come back null from translatePoint and are not passed to
		// the accessor.
		pnt = translatePoint(pnt);
		if (pnt != null)
			getCustomData().accessor.pointerPressed(pnt.getX(), pnt.getY());
	}

	@Override
	protected final void onPointerTap(Point pnt) {
		pnt = translatePoint(pnt);
		if (pnt != null)
			getCustomData().accessor.pointerReleased(pnt.getX(), pnt.getY());
	}

	@Override
	protected void onPointerRelease(Point pnt, boolean dragged) {
		pnt = translatePoint(pnt);
		if (pnt != null)
			getCustomData().accessor.pointerDragged(pnt.getX(), pnt.getY());
	}

	@Override
	protected final boolean handleKeys(int keyInfo, int keyCodeOrdinal, int keyRepeat, int []outParams) {
		// The accessor's return value decides whether the key was handled, and outParams is passed
		// through unchanged.
		return getCustomData().accessor.traverse(keyInfo, keyCodeOrdinal, keyRepeat, outParams);
	}

	@Override
	protected final void onInit() {
		 getCustomData().accessor.traverseOut();
	}

	@Override
	protected final void runAction() {
        // accessor.keyPressed(-5) is called only when no command ran.
        if(!runCommand())
        	getCustomData().accessor.keyPressed(-5);
	}

	private final CustomItemData getCustomData() {
		// The cast assumes this view's item data is a CustomItemData.
		return (CustomItemData)this.getItemState().getData();
	}

	// performs user input translations.
	private final Point translatePoint(Point pnt) {
		CustomItemData layout = getCustomData();
		// Coordinates are relative to the content origin. The far edges are exclusive, so x ==
		// contentWidth is rejected. Example: x = 10, offsetX = 0 and a pointer at 15 give localX =
		// 5.
		int localX = pnt.getX() - layout.x - layout.offsetX;
		int localY = pnt.getY() - layout.y - layout.offsetY;
		if(localX >= 0 && localY >= 0 && localX < layout.contentWidth && localY < layout.contentHeight)
			return (new Point(localX, localY));
		else
			return null;
	}
		
}
