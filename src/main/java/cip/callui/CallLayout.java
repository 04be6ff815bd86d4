package cip.callui;

import cip.display.Size;

/**
 * How a call bubble (CallBubble) lays out and updates its views for one call state.
 * The bubble makes one layout at a time (see CallBubble.swapState) and releases it before
 * making the next.
 */
interface CallLayout {
	/** Draws the bubble again with the dialog's current layer and styles. */
	void refresh();

	/** The call's sequence number (the dialog's lastSequence) changed. */
	void updateHeader();

	/** The call state icon (the dialog's iconState) changed. */
	void updateVolumeBar();

	/** The dialog's text lines were all rebuilt. */
	void onIdle();

	/** The first text line (primaryText) changed. */
	void updatePrimaryButton();

	/** The second text line (secondaryText) changed. */
	void updateSecondaryButton();

	/** The typed text or the fourth display line changed. */
	void updateQuaternaryButton();

	/** The priority image (priorityImage) changed. */
	void updateCallTimer();

	/** The dialog moved (its anchorPoint): the views follow it. */
	void resetStyles();

	/** Advances what the layout shows of the time. */
	void onTick(long currentTime);

	/** Drops the views; the layout is not used again. */
	void release();

	void hide();

	/** Draws every view of the layout again. */
	void refreshAll();

	/** Starts a batch of drawing; {@link #endBatch()} puts it on the screen. */
	void beginBatch();

	void endBatch();

	/** The size of the bubble in this layout. */
	Size getPanelSize();

	/**
	 * The call's precedence level. The layouts show it through the priority image (updated by
	 * {@link #updateCallTimer()}), so by default nothing more is done.
	 */
	default void setCallLevel(int level) {
	}
}
