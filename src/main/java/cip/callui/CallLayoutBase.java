/*
 * Gives the call layouts their shared view handling. A subclass assigns the view fields it uses
 * and then calls init once with skin bounds; fields it leaves null are skipped at every step. init
 * places, styles and fills the views, then draws and deactivates them. Afterwards the update
 * methods copy changed owner fields into the views. refresh rebinds styles and re-arms needsInit,
 * so that the next endBatch pushes the touch area onto the root window.
 */
package cip.callui;

import cip.display.DateLabel;
import cip.display.IconWidget;
import cip.display.ImageButton;
import cip.display.R2d;
import cip.display.Rect;
import cip.display.Size;
import cip.display.TextWidget;

/**
 * The common part of the call layouts written here (idle, header, detail, keypad): the owner's
 * views a layout uses, placed at skin bounds, drawn on the owner's active layer at its anchor,
 * updated from the owner's fields and hidden or dropped together.
 */
abstract class CallLayoutBase implements CallLayout {
	final CallBubble owner;
	private final Size panelSize;
	private final boolean outgoing;
	/**
	 * Stays true until endBatch pushes the touch area; refresh sets it again, so the area is
	 * pushed once after each refresh.
	 */
	private boolean needsInit = true;

	TextWidget header;
	TextWidget primary;
	TextWidget secondary;
	TextWidget entry;
	IconWidget icon;
	DateLabel timer;
	ImageButton priority;

	CallLayoutBase(CallBubble owner, int height, boolean outgoing) {
		this.owner = owner;
		this.outgoing = outgoing;
		// The width is read from the owner's active layer once, at construction (0 without a
		// layer); a height of 0, as the idle layout passes, skips the split lines in init and
		// refresh.
		this.panelSize = new Size((owner.activeLayer == null) ? 0 : owner.activeLayer.getWidth(), height);
	}

	/** Places the views, fills them from the owner and draws them (after the subclass chose them). */
	final void init(Rect headerBounds, Rect primaryBounds, Rect secondaryBounds, Rect entryBounds, Rect iconBounds,
			Rect timerBounds, Rect priorityBounds) {
		place(header, headerBounds);
		place(primary, primaryBounds);
		place(secondary, secondaryBounds);
		place(entry, entryBounds);
		place(timer, timerBounds);
		place(priority, priorityBounds);
		if (icon != null && iconBounds != null) {
			icon.setPosition(owner.adjustBounds(iconBounds).getTopLeft());
		}
		// The anchor is set on every view before the active layer and, for primary and secondary,
		// the fill style.
		resetStyles();
		bindStyles();
		if (header != null) {
			header.setContent(owner.lastSequence);
		}
		if (primary != null) {
			primary.setContent(owner.primaryText);
		}
		if (secondary != null) {
			secondary.setContent(owner.secondaryText);
		}
		if (entry != null) {
			entry.setContent(entryText());
		}
		if (icon != null && owner.iconState != null) {
			icon.setIconState(owner.iconState);
		}
		if (priority != null) {
			priority.setState(owner.priorityImage);
		}
		if (panelSize.getHeight() > 0 && owner.anchorPoint != null) {
			owner.drawSplitLines(panelSize, outgoing);
		}
		refreshAll();
		// After the first draw every view is left inactive.
		for (Object w : widgets()) {
			if (w instanceof TextWidget) {
				((TextWidget) w).setActive(false);
			} else if (w instanceof IconWidget) {
				((IconWidget) w).setActive(false);
			}
		}
	}

	private void place(TextWidget w, Rect bounds) {
		if (w != null && bounds != null) {
			// The adjusted bounds are always given; the raw skin bounds are applied as well only
			// in multiline mode.
			w.setContent(owner.adjustBounds(bounds));
			if (owner.isMultiline) {
				w.applyBounds(bounds);
			}
		}
	}

	private Object[] widgets() {
		return new Object[] { header, primary, secondary, entry, icon, timer, priority };
	}

	/** The typed text as shown, with the key held and the cursor. */
	String entryText() {
		// The owner's cursor formats the typed text from the focus state and the key held; the
		// layout always passes false as the middle argument.
		return owner.cursor.format(owner.isFocused(), false, owner.pendingChar);
	}

	private void bindStyles() {
		for (Object w : widgets()) {
			if (w instanceof TextWidget) {
				((TextWidget) w).setContent(owner.activeLayer);
			} else if (w instanceof IconWidget) {
				((IconWidget) w).setContent(owner.activeLayer);
			}
		}
		if (primary != null) {
			primary.setContent(owner.fillStyle);
		}
		if (secondary != null) {
			secondary.setContent(owner.fillStyle);
		}
	}

	private static void updateText(TextWidget w, String text) {
		// A null view is skipped, and text equal to the current content causes no update or
		// redraw.
		if (w != null && !text.equals(w.getContent())) {
			w.setContent(text);
			w.update();
		}
	}

	@Override
	public void refresh() {
		if (panelSize.getHeight() > 0 && owner.anchorPoint != null) {
			owner.drawSplitLines(panelSize, outgoing);
		}
		bindStyles();
		// Arms the touch-area push for the next endBatch.
		needsInit = true;
	}

	@Override
	public void updateHeader() {
		updateText(header, owner.lastSequence);
	}

	@Override
	public void updateVolumeBar() {
		if (icon != null && owner.iconState != null) {
			icon.setIconState(owner.iconState);
		}
	}

	@Override
	public void onIdle() {
		updatePrimaryButton();
		updateSecondaryButton();
	}

	@Override
	public void updatePrimaryButton() {
		updateText(primary, owner.primaryText);
	}

	@Override
	public void updateSecondaryButton() {
		updateText(secondary, owner.secondaryText);
	}

	@Override
	public void updateQuaternaryButton() {
		updateText(entry, entryText());
	}

	@Override
	public void updateCallTimer() {
		if (priority != null) {
			priority.setState(owner.priorityImage);
			priority.update();
		}
	}

	@Override
	public void resetStyles() {
		// Without an anchor point no view's anchor is touched.
		if (owner.anchorPoint == null) {
			return;
		}
		for (Object w : widgets()) {
			if (w instanceof TextWidget) {
				((TextWidget) w).setContent(owner.anchorPoint);
			} else if (w instanceof IconWidget) {
				((IconWidget) w).setContent(owner.anchorPoint);
			}
		}
	}

	@Override
	public void onTick(long currentTime) {
		if (timer != null) {
			// The timer draws on the owner's active layer at its anchor, using the time passed in.
			timer.tick(currentTime, owner.activeLayer, owner.anchorPoint);
		}
	}

	@Override
	public void release() {
		// Once released, every method skips these nulled views, so hide and refreshAll do nothing.
		header = null;
		primary = null;
		secondary = null;
		entry = null;
		icon = null;
		timer = null;
		priority = null;
	}

	@Override
	public void hide() {
		for (Object w : widgets()) {
			if (w instanceof TextWidget) {
				((TextWidget) w).setVisible(false);
			} else if (w instanceof IconWidget) {
				((IconWidget) w).setVisible(false);
			}
		}
	}

	@Override
	public void refreshAll() {
		for (Object w : widgets()) {
			if (w instanceof TextWidget) {
				((TextWidget) w).redraw();
			} else if (w instanceof IconWidget) {
				((IconWidget) w).redraw();
			}
		}
	}

	@Override
	public void beginBatch() {
		R2d.batchBegin(536870912);
	}

	@Override
	public void endBatch() {
		R2d.batchEnd(536870912);
		// the touch area is put on the screen the first time after the layout was drawn
		if (needsInit && CallBubble.rootWindow != null) {
			CallBubble.rootWindow.push(owner.touchArea);
			needsInit = false;
		}
	}

	@Override
	public Size getPanelSize() {
		return panelSize;
	}
}
