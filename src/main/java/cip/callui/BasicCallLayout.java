package cip.callui;

import cip.display.IconWidget;
import cip.display.R2d;
import cip.display.Size;
import cip.display.Skin;
import cip.display.ImageButton;
import cip.display.TextWidget;

/**
 * BasicCallLayout is the implementation of a call layout object, used to layout / update the call buttons to the screen
 * 
 * The BasicCallLayout class implements the CallLayout interface.
 *      
 */
class BasicCallLayout implements CallLayout {
	/**
	 * All widget fields are taken from the owner and set to null by release(); later calls other
	 * than getPanelSize() throw NullPointerException.
	 */
	private TextWidget header;
	private TextWidget primaryButton;
	private TextWidget secondaryButton;
	private IconWidget volumeBar;
	private final Size panelSize;
	private boolean needsInit;
	
	private ImageButton callTimer;
	final CallBubble owner;

	/**
	 * BasicCallLayout ctor registers the button text views to the CallBubble's components
	 */
	public BasicCallLayout(CallBubble owner) {
		this.owner = owner;
		
		header = this.owner.labelText;
		primaryButton = this.owner.nameLabel;
		secondaryButton = this.owner.numberLabel;
		volumeBar = this.owner.iconView;
		callTimer = this.owner.leftButton;		
		
		// Full display width with a fixed height of 50.
		this.panelSize = new Size(this.owner.activeLayer.getWidth(), 50);
		
		// Set on construction so that the first endBatch() shows the touch area.
		needsInit = true;
		// Styles are bound before contents and bounds. refresh() repeats only bindStyles() and
		// bindSecondaryStyles().
		bindCommonStyles();
		bindStyles();
		bindSecondaryStyles();
		
		header.setContent(this.owner.lastSequence);
		
		header.setContent(owner.adjustBounds(Skin.avatarBounds));
		// This layout shows primaryText and secondaryText rather than displayLines.
		primaryButton.setContent(owner.primaryText);
		primaryButton.setContent(owner.adjustBounds(Skin.nameBounds));
		secondaryButton.setContent(owner.secondaryText);
		secondaryButton.setContent(owner.adjustBounds(Skin.topTextWideBounds));
		volumeBar.setContent(owner.iconState);
		volumeBar.setPosition(owner.adjustBounds(Skin.closeIconBounds).getPosition());
		callTimer.setState(owner.priorityImage);
		callTimer.setContent(owner.adjustBounds(Skin.leftIconAltBounds), false);
		// Split lines are drawn before bounds are applied and the widgets redrawn; refresh()
		// passes the same false flag.
		owner.drawSplitLines(panelSize, false);
		
		// Skin bounds are applied only for multiline dialogs; the call timer is not included.
		if (owner.isMultiline) {
			header.applyBounds(Skin.avatarBounds);
			primaryButton.applyBounds(Skin.nameBounds);
			secondaryButton.applyBounds(Skin.topTextWideBounds);
			volumeBar.applyBounds(Skin.closeIconBounds);
		} 
		
		// Redraws first, then leaves every widget inactive, matching the state refresh() produces.
		refreshAll();
		disableControls();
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
	}
	
	/**
	 * Binds the secondary (call state) styles for the text widgets
	 */
	private void bindSecondaryStyles() {
		primaryButton.setContent(owner.fillStyle);
		secondaryButton.setContent(owner.fillStyle);
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#refresh()
	 */
	@Override
	public void refresh() {
		// needsInit is raised last, so the next endBatch() shows the touch area again.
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
		// Updates only on a change. headerContent must not be null, or equals throws.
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
		// primaryText, and secondaryText below, must not be null.
		if(!owner.primaryText.equals(primaryButton.getContent())) {
			primaryButton.setContent(owner.primaryText);
			primaryButton.update();
		}
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#updateSecondaryButton()
	 */
	@Override
	public void updateSecondaryButton() {
		if(!owner.secondaryText.equals(secondaryButton.getContent())) {
			secondaryButton.setContent(owner.secondaryText);
			secondaryButton.update();
		}
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#updateQuaternaryButton()
	 */
	@Override
	public void updateQuaternaryButton() {
		// N/A
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#updateCallTimer()
	 */
	@Override
	public void updateCallTimer() {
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
	}

	
	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#resetStyles()
	 */
	@Override
	public void resetStyles() {
		// Re-applies only the common (anchor) styles.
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
		primaryButton.setActive(false);
		secondaryButton.setActive(false);
		header.setActive(false);
		volumeBar.setActive(false);
		callTimer.setActive(false);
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
			// sharedHelper is static and shared by every dialog.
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
