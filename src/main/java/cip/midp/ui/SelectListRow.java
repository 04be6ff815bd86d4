/*
 * Controls one selectable list row: a number, a label, an optional badge and an optional note
 * image, drawn over a background sprite. createViews builds the sprites, and refreshData measures
 * them into rowHeight. applyLayout moves the holder's y down by that height so rows stack. layout
 * binds the sprites to the holder's window, draws the background through placeNote, shows the
 * parts and repaints. When mirrored is set, bounds pass through mirrorBounds.
 */
package cip.midp.ui;

import app.AppEvent;
import cip.comp.ItemController;
import cip.comp.ComponentHolder;
import cip.comp.ListItemState;
import cip.display.Color;
import cip.display.Drawable;
import cip.display.ImageSprite;
import cip.display.Point;
import cip.display.R2d;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.Skin;
import cip.display.SpriteSet;
import cip.display.TextSprite;

public class SelectListRow extends ItemController {
	/**
	 * The field and instance initializers have already run after super(...), so the sprite set
	 * exists here; the right sprite starts active.
	 */
	public SelectListRow(String name, ListItemState p, AppEvent id) {
		super(name, p, id);
		dataHost = id;
		leftSprite = ((SpriteSet) this.sprites).left;
		rightSprite = ((SpriteSet) this.sprites).right;
		centerSprite = ((SpriteSet) this.sprites).center;
		activeSprite = rightSprite;
	}
	
	protected Rect mirrorBounds(Rect rect) {
		// Only x changes, recomputed by Skin.computeOffset against the list width less 2 and the
		// constant 15.
		int i = Skin.listBounds.getWidth() - 2;
		int j = 15;
		int k = Skin.computeOffset(rect.getX(), rect.getWidth(), i, j);
		return new Rect(k, rect.getY(), rect.getWidth(), rect.getHeight());
	}
	
	protected Rect orientBounds(Rect rect) {
		if (mirrored) rect = mirrorBounds(rect);
		return rect;
	}
	
	@Override
	public void layout() {
		ComponentHolder p = currentHolder();
		Rect rect = (Rect) p.bounds;
		// drawContext is set before refreshData, which gives it to the badge sprite, and
		// refreshData runs before placeNote, which reads rowHeight.
		drawContext = p.window;
		refreshData();
		Rect rect0 = new Rect(itemBounds);
		counterText.setWindow(drawContext);
		valueText.setWindow(drawContext);
		if (this.noteItem != null) this.noteItem.setWindow(drawContext);
		// A focused row draws the right sprite as its background, any other row the left one.
		if (this.isFocused()) activeSprite = rightSprite;
		else activeSprite = leftSprite;
		Rect rect2 = new Rect(rect);
		Rect rect1 = placeNote(rect2, activeSprite, drawContext);
		Point p0 = new Point(0, rect.getY());
		valueText.setPosition(p0);
	    counterText.setText(Integer.toString(this.itemNumber));
	    counterText.setPosition(p0);
		if (this.badgeItem != null) {
			this.badgeItem.setImage(this.badgeSprite);
			// Centres the badge: a row 30 high and an image 16 high put it (30 - 16 - 2) / 2 = 6
			// below the row top.
			this.badgeItem.setPosition(new Point(p0.getX(), p0.getY() + (rect1.getHeight() - this.badgeItem.getImageSize().getY() - 2) / 2));
			this.badgeItem.show();
			this.badgeItem.setSelected(false);
		}
		counterText.show();
		counterText.setSelected(false);
		if (!valueText.getText().equals("")) {
			valueText.show();
			valueText.setSelected(false);
		}
		if (this.noteItem != null) {
			this.noteItem.setPosition(new Point(p0.getX(), p0.getY()));
			this.noteItem.show();
			this.noteItem.setSelected(false);
		}
		drawContext.repaint(rect1);
	}
	
	private void refreshData() {
        ItemDescriptor data = (ItemDescriptor) dataHost.getData();
		// itemBounds is a fresh copy of skin bounds on each call, so the shifts below never pile
		// up.
		if (hasBadge) {
			badgeSprite = (Drawable) getImage(getBadgeId());
			badgeItem.setWindow(drawContext);
			itemBounds = new Rect(Skin.callInfoBounds); 
		} else itemBounds = new Rect(Skin.callTextBounds);
		noteBeside = false;
		// A null text style clears noteData, so an existing note is disposed.
		noteData = data.getTextStyle();
		if (noteData == null) {
			if (noteItem != null) {
				noteItem.dispose();
				noteItem = null;
		    }
		} else {
			if (noteItem == null) {
				 noteItem = new ImageSprite(this, null, Skin.callInfoBounds, null, noteData, Point.ZERO);
				 noteItem.setVisible(false);
			}
		}
		if (noteItem != null) {
			noteItem.setImage(noteData);
			noteBounds = new Rect(itemBounds.getOrigin().getX(), itemBounds.getOrigin().getY() + 3, noteData.getSize().getX(), noteData.getSize().getY());
			// A note wider than 70% of the text width sets noteBeside and pushes the text below
			// it. Otherwise the text moves right and narrows by the note width plus 5, so a width
			// of 200 and a 100-wide note leave 95.
			if (noteBounds.getWidth() > itemBounds.getWidth() * 0.7) {
				noteBeside = true;
				itemBounds.setY(itemBounds.getY() + noteBounds.getHeight() + 5);
			} else {
				itemBounds.setWidth(itemBounds.getWidth() - noteBounds.getWidth() - 5);
				itemBounds.setX(itemBounds.getX() + noteBounds.getWidth() + 5);
			}
		}
		if (data.getFillStyle() != null) {
			if (valueText.getStyle() == data.getFillStyle()) valueText.setStyle(data.getFillStyle());
			else valueText.setStyle(data.getFillStyle(), true);
		}
		valueText.setBounds(orientBounds(itemBounds));
		valueText.setText(data.getLabel() == null ? "" : data.getLabel());
        CommandedItemData commandData = data.getPresenter();
        int i;
        // A presenter with maxHeight 2 sizes the label by its style's height and uses the screen
        // colour mode; otherwise the row uses the measured text height and mode 0.
        if ((commandData != null) && (commandData.maxHeight == 2)) {
            i = valueText.getStyle().getHeight();
            valueText.setColorMode(R2d.screenColorMode());
        } else {
			i = valueText.getTextSize().getY();
			valueText.setColorMode(0);
		}
		itemBounds.setHeight(i);
		rowHeight = i + 10;
		// j is 0 for an empty label, so then the note alone sets the row height.
		int j = valueText.getText().equals("") ? 0 : itemBounds.getHeight();
		if (noteItem == null) itemBounds.setY(itemBounds.getY() + 5);
		else {
			// Stacked case: label height plus note height plus 15. Otherwise the row takes the
			// taller part plus 10 and centres both: a label of 20 and a note of 30 give 40, with
			// the label moved 10 down and the note (40 - 30 - 5) / 2 = 2.
			if (noteBeside) rowHeight = j + noteBounds.getHeight() + 15;
			else {
				rowHeight = j > noteBounds.getHeight() ? j : noteBounds.getHeight();
				rowHeight += 10;
				itemBounds.setY(itemBounds.getY() + (rowHeight - j) / 2);
				noteBounds.setY(noteBounds.getY() + (rowHeight - noteBounds.getHeight() - 5) / 2);
			}
			noteItem.setBounds(orientBounds(noteBounds), false);
		}
		valueText.setBounds(orientBounds(itemBounds));
	}

	// Draws the row background and returns the row's bounds, which also become the hit area.
	private Rect placeNote(Rect rect, Drawable note, RootWindow gc) {
		int i = rowHeight;
		// j and k reduce to the window width minus rect.x and to rect.x, so the row spans from
		// rect.x to the window's right edge.
		int j = gc.getBounds().getWidth() - rect.getX();
		int k = gc.getBounds().getWidth() - j;
		int l = rect.getTop();
		Rect rect0 = new Rect(k, l, j, i);
		hitArea = new Rect(k, l, j, i);
		Rect rect1 = new Rect(k, l, j, i);
		Rect rect2 = new Rect(Point.ZERO, rect0.getSize());
		// Mirrored rows pass 2 instead of 0 as the fifth draw argument.
		int m = (mirrored) ? 2 : 0;
		note.draw(rect2, gc.getSurface(), rect0.getTopLeft(), Point.ZERO, m, 0); 
		// Next, the sprite's last 5 pixel rows are drawn onto the row's last 5, keeping its bottom
		// edge in place at any row height; this is skipped once the row bottom reaches the window
		// height.
		rect0.setY(rect0.getY() + rect2.getHeight() - 5);
		rect2.setHeight(5);
		rect2.setY(note.getSize().getY() - 5);
		if (i + l < gc.getBounds().getHeight()) note.draw(rect2, gc.getSurface(), rect0.getTopLeft(), Point.ZERO, m, 0); 
		// A separate copy, so changing it leaves hitArea as it is.
		return rect1;
	}
	
	@Override
	public ComponentHolder applyLayout(ComponentHolder p) {
		Rect rect = (Rect) p.bounds;
		refreshData();
		// Changes the holder's rectangle in place so the next row starts below this one.
		rect.setY(rect.getY() + rowHeight);
		return p;
	}
	
	@Override
	protected void onHostBound(AppEvent id) {   
	}
	
	@Override
	protected void createViews() {
		// Parts are built only when missing; releaseViews nulls them so a later call rebuilds
		// them.
		if (counterText == null) {
			counterText = new TextSprite(this, null, orientBounds(Skin.focusBounds), "", 2, 2, Color.menuItemNumber, Skin.menuItemNumberFont);
			counterText.setVisible(false);
		}
		if (getBadgeId() != 0) { 
			hasBadge = true;
			if (badgeItem == null) {
				badgeItem = new ImageSprite(this, null, orientBounds(badgeBounds), null, Skin.checkedImage, Point.ZERO);
				badgeItem.setVisible(false); 
			}
		}
		if (noteItem == null) {
			ItemDescriptor data = (ItemDescriptor) dataHost.getData();
			if (data.getTextStyle() != null) {
				noteData = data.getTextStyle();
				noteItem = new ImageSprite(this, null, Skin.callInfoBounds, null, noteData, Point.ZERO);
				noteItem.setVisible(false);
			}
		}
		if (hasBadge) itemBounds = new Rect(Skin.callInfoBounds);
		else itemBounds = new Rect(Skin.callTextBounds);
		if (valueText == null) {
			valueText = new TextSprite(this, null, hasBadge ? Skin.callInfoBounds : Skin.callTextBounds, 
	                             "", mirrored ? 0 : 1, 2, Color.menuItem, Skin.menuItemFont);
			valueText.setVisible(false);
		}
	}

	@Override
	protected void releaseViews() {
		if (counterText != null) {
			counterText.dispose();
			counterText = null;
		}
		if (valueText != null) {
			valueText.dispose();
			valueText = null;
		}
		if (badgeItem != null) {
			badgeItem.dispose();
			badgeItem = null;
		}
		if (noteItem != null) {
			noteItem.dispose();
			noteItem = null;
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onReset() {
	}

	@Override
	protected void hideViews() {
		if (counterText != null) counterText.setVisible(false);
		if (valueText != null) valueText.setVisible(false);
		if (badgeItem != null) badgeItem.setVisible(false);
		if (noteItem != null) noteItem.hide();
	}

	@Override
	protected void showViews() {
		if (counterText != null) counterText.show();
		if (valueText != null) valueText.show();
		if (badgeItem != null) badgeItem.show();
		if (noteItem != null) noteItem.show();
	}
	
    @Override
    public void onEnter() {}
    
    @Override
    public void onExit() {}
	
	@Override
	protected void onClear() {}

	@Override
	public ComponentHolder refresh() {
		return applyLayout(currentHolder());
	}
	
	@Override
	public boolean hitTest(Object p) {
		// The argument must be a Point; hitArea is the row rectangle from the last placeNote, and
		// it is empty before the first layout.
		return hitArea.contains((Point) p);
	}
	
	/** The row's backgrounds in the application's mode: unfocused, focused and plain. */
	private final Object sprites = SpriteSet.forMode(displayMode);
	/** The row's number shown in front of it (1 for the first row). */
	protected int itemNumber = 0;

	public void setItemNumber(int number) {
		itemNumber = number;
	}

	/** The badge of the row: its feature's state (0 none, else checked or selected). */
	protected int getBadgeId() {
		return getEvent().getState();
	}

	/** The image of the badge: the checked image, or none. */
	protected Object getImage(int badgeId) {
		return (badgeId == 0) ? null : Skin.checkedImage;
	}

	/** The controller the row is steered by (the list's dispatcher). */
	private cip.comp.ItemStyle itemStyle = null;

	public void setItemStyle(cip.comp.ItemStyle style) {
		itemStyle = style;
	}

	/** Makes the row's parts. */
	public void init() {
		createViews();
	}

	/** Sets the row's state (check or radio) and lays it out again. */
	public void setState(int state) {
		getEvent().setState(state);
		// Without a holder the row is not laid out yet, so only the state is stored.
		if (currentHolder() != null) {
			refresh();
		}
	}

	protected Drawable leftSprite;
	protected Drawable rightSprite;
	protected Drawable centerSprite;
	protected Drawable activeSprite;
    private Drawable noteData = null;
	private Drawable badgeSprite;
	private TextSprite counterText = null;
	private TextSprite valueText = null;
	private ImageSprite noteItem = null;
	private ImageSprite badgeItem = null;
	private Rect itemBounds;
	private Rect noteBounds;
	private final Rect badgeBounds = new Rect(Skin.checkIconBounds);
	private Rect hitArea;
	/**
	 * Whole row height in pixels, set by refreshData and read by placeNote and applyLayout.
	 */
	private int rowHeight;
	/**
	 * true if this object has a checkbox. 
	 */
	protected boolean hasBadge = false;
	private boolean noteBeside;
	private RootWindow drawContext;
	private final AppEvent dataHost;
	private final boolean mirrored;
	
	{
		hitArea = new Rect(0, 0, 0, 0);
		noteBeside = false;
		// Fixed per row from Skin.isDefaultLocale; it drives mirrorBounds and the draw argument in
		// placeNote.
		mirrored = Skin.isDefaultLocale();
	}

	/** The row as its list shows it: its label. */
	public String toString() {
		return getCaption();
	}
}
