package cip.callui;

import cip.display.IconWidget;
import cip.display.R2d;
import cip.display.Size;
import cip.display.Skin;
import cip.display.ImageButton;
import cip.display.TextWidget;

/**
 * ExtendedCallLayout is the implementation of a call layout object, used to layout / update the call buttons to the screen
 * 
 * The ExtendedCallLayout class implements the CallLayout interface.
 * 
 */
class ExtendedCallLayout implements CallLayout {
	/**
	 * All widget fields are taken from the owner and set to null by release(); any method below
	 * except getPanelSize() throws NullPointerException after release().
	 */
	private TextWidget header;
	private TextWidget primaryButton;
	private TextWidget secondaryButton;
	private TextWidget quaternaryButton;
	private TextWidget tertiaryButton;
	private IconWidget volumeBar;
	private final Size panelSize;
	private boolean needsInit;
	
	private ImageButton callTimer;
	final CallBubble owner;

	/**
	 * ExtendedCallLayout ctor registers the button text views to the CallBubble's components
	 */
	public ExtendedCallLayout(CallBubble owner) {
		this.owner = owner;
		
		// The layout does not create these widgets; it binds to the ones the owning dialog already
		// holds.
		header = this.owner.labelText;
		primaryButton = this.owner.nameLabel;
		secondaryButton = this.owner.numberLabel;
		tertiaryButton = this.owner.detailLabel;
		quaternaryButton = this.owner.detailAltLabel;
		volumeBar = this.owner.iconView;
		callTimer = this.owner.leftButton;
	
		// The panel spans the full display width with a fixed height of 90, and getPanelSize()
		// returns it unchanged.
		this.panelSize = new Size(this.owner.activeLayer.getWidth(), 90);
		// Set on construction so that the first endBatch() shows the touch area.
		needsInit = true;
		// Styles are bound before contents and bounds are set. refresh() repeats bindStyles() and
		// bindSecondaryStyles() but not bindCommonStyles(); only resetStyles() re-applies that
		// one.
		bindCommonStyles();
		bindStyles();
		bindSecondaryStyles();
		
		header.setContent(owner.lastSequence);
		
		// Each widget first receives its text, then the bounds the owner resolves for its skin
		// slot.
		header.setContent(owner.adjustBounds(Skin.avatarBounds));
		// displayLines indices 0 to 3 feed the primary, secondary, tertiary and quaternary
		// buttons, so displayLines needs at least four entries.
		primaryButton.setContent(owner.displayLines[0]);
		primaryButton.setContent(owner.adjustBounds(Skin.nameBounds));
		secondaryButton.setContent(owner.displayLines[1]);
		secondaryButton.setContent(owner.adjustBounds(Skin.numberBounds));
		tertiaryButton.setContent(owner.displayLines[2]);
		tertiaryButton.setContent(owner.adjustBounds(Skin.detailBounds));
		quaternaryButton.setContent(owner.displayLines[3]);
		quaternaryButton.setContent(owner.adjustBounds(Skin.detailAltBounds));
		volumeBar.setContent(owner.iconState);
		volumeBar.setPosition(owner.adjustBounds(Skin.rightIconAltBounds).getPosition());
		callTimer.setState(owner.priorityImage);
		callTimer.setContent(owner.adjustBounds(Skin.leftIconAltBounds), false);
		
		// Skin bounds are applied to the widgets only for multiline dialogs; the call timer is not
		// included.
		if (owner.isMultiline) {
			header.applyBounds(Skin.avatarBounds);
			primaryButton.applyBounds(Skin.nameBounds);
			secondaryButton.applyBounds(Skin.numberBounds);
			tertiaryButton.applyBounds(Skin.detailBounds);
			quaternaryButton.applyBounds(Skin.detailAltBounds);
			volumeBar.applyBounds(Skin.rightIconAltBounds);
		}
		
		// In this layout the constructor ends with a full redraw. Split lines are drawn and
		// controls disabled only in refresh().
		refreshAll();
	}

	/**
	 * Binds the styles for the text widgets
	 */
	private void bindStyles() {
		primaryButton.setContent(owner.activeLayer);
		secondaryButton.setContent(owner.activeLayer);
		header.setContent(owner.activeLayer);
		volumeBar.setContent(owner.activeLayer);
		callTimer.setContent(owner.activeLayer);
		tertiaryButton.setContent(owner.activeLayer);
		quaternaryButton.setContent(owner.activeLayer);
	}
	
	/**
	 * Binds the secondary (call state) styles for the text widgets
	 */
	private void bindSecondaryStyles() {
		primaryButton.setContent(owner.fillStyle);
		secondaryButton.setContent(owner.fillStyle);
		tertiaryButton.setContent(owner.fillStyle);
		quaternaryButton.setContent(owner.fillStyle);
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#refresh()
	 */
	@Override
	public void refresh() {
		// Split lines are drawn before styles are rebound. needsInit is raised last, so the next
		// endBatch() shows the touch area again.
		owner.drawSplitLines(panelSize, false);
		
		bindStyles();
		bindSecondaryStyles();
		disableControls();
		
		needsInit = true;
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#updateHeader()
	 */
	@Override
	public void updateHeader() {
		// Updates only on a change, which avoids a redraw. headerContent must not be null, or
		// equals throws.
		if(!owner.lastSequence.equals(header.getContent())) {
			header.setContent(owner.lastSequence);
			header.update();
		}
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#updateVolumeBar()
	 */
	@Override
	public void updateVolumeBar() {
		// Always pushed and updated, with no change check.
		volumeBar.setContent(owner.iconState);
		volumeBar.update();
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#onIdle()
	 */
	@Override
	public void onIdle() {
		// N/A
	}
	
	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#updatePrimaryButton()
	 */
	@Override
	public void updatePrimaryButton() {
		// displayLines[0] must not be null; the same holds for indices 1 and 3 below.
		if(!owner.displayLines[0].equals(primaryButton.getContent())) {
			primaryButton.setContent(owner.displayLines[0]);
			primaryButton.update();
		}
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#updateSecondaryButton()
	 */
	@Override
	public void updateSecondaryButton() {
		if(!owner.displayLines[1].equals(secondaryButton.getContent())) {
			secondaryButton.setContent(owner.displayLines[1]);
			secondaryButton.update();
		}
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#updateQuaternaryButton()
	 */
	@Override
	public void updateQuaternaryButton() {
		if(!owner.displayLines[3].equals(quaternaryButton.getContent())) {
			quaternaryButton.setContent(owner.displayLines[3]);
			quaternaryButton.update();
		}
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#updateCallTimer()
	 */
	@Override
	public void updateCallTimer() {
		// The hold state is re-applied and redrawn on every call.
		callTimer.setState(owner.priorityImage);
		callTimer.update();
	}

	/**
	 * Binds the foreground (call state) styles for the text widgets
	 */
	private void bindCommonStyles() {
		primaryButton.setContent(owner.anchorPoint);
		secondaryButton.setContent(owner.anchorPoint);
		header.setContent(owner.anchorPoint);
		volumeBar.setContent(owner.anchorPoint);
		callTimer.setContent(owner.anchorPoint);
		tertiaryButton.setContent(owner.anchorPoint);
		quaternaryButton.setContent(owner.anchorPoint);
	}

	
	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#resetStyles()
	 */
	@Override
	public void resetStyles() {
		// Re-applies only the common (anchor) styles; the layer and back-button styles stay as
		// they are.
		bindCommonStyles();
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#onTick(long)
	 */
	@Override
	public void onTick(long currentTime) {
		// N/A
	}

	/**
	 * Disables the control mappings for all the button text components
	 */
	public void disableControls() {
		// Covers all seven widgets, including the header, volume bar and timer.
		primaryButton.setActive(false);
		secondaryButton.setActive(false);
		header.setActive(false);
		volumeBar.setActive(false);
		callTimer.setActive(false);
		tertiaryButton.setActive(false);
		quaternaryButton.setActive(false);
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#release()
	 */
	@Override
	public void release() {
		primaryButton = null;
		secondaryButton = null;
		header = null;
		volumeBar = null;
		callTimer = null;
		tertiaryButton = null;
		quaternaryButton = null;
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#hide()
	 */
	@Override
	public void hide() {
		primaryButton.setVisible(false);
		secondaryButton.setVisible(false);
		header.setVisible(false);
		volumeBar.setVisible(false);
		callTimer.setVisible(false);
		tertiaryButton.setVisible(false);
		quaternaryButton.setVisible(false);
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#refreshAll()
	 */
	@Override
	public void refreshAll() {
		primaryButton.redraw();
		secondaryButton.redraw();
		header.redraw();
		volumeBar.redraw();
		callTimer.redraw();
		tertiaryButton.redraw();
		quaternaryButton.redraw();
	}
	
	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#beginBatch()
	 */
	@Override
	public void beginBatch() {
		// beginBatch() and endBatch() must pass the same value and be called in pairs.
		R2d.batchBegin(536870912);
	}
	
	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#endBatch()
	 */
	@Override
	public void endBatch() {
		R2d.batchEnd(536870912);
		
		// only show the touch area the first time after the layout was refreshed
		if (needsInit) {
			// sharedHelper is static, so it is shared by every dialog.
			CallBubble.rootWindow.push(owner.touchArea);
			needsInit = false;
		}
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#getPanelSize()
	 */
	@Override
	public Size getPanelSize() {
		return panelSize;
	}
}
