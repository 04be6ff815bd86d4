package cip.callui;

import cip.display.IconWidget;
import cip.display.R2d;
import cip.display.Size;
import cip.display.Skin;
import cip.display.TextWidget;
import cip.display.DateLabel;

/**
 * CompactCallLayout is the implementation of a call layout object, used to layout / update the call buttons to the screen
 * 
 * The CompactCallLayout class implements the CallLayout interface.
 * 
 */
class CompactCallLayout implements CallLayout {
	private TextWidget header;
	private TextWidget primaryButton;
	/**
	 * This layout has a timer text instead of a secondary button or call timer.
	 */
	private DateLabel statusLabel;
	private IconWidget volumeBar;
	private final Size panelSize;
	private boolean needsInit;

	final CallBubble owner;

	/**
	 * CompactCallLayout ctor registers the button text views to the CallBubble's components
	 */
	public CompactCallLayout(CallBubble owner) {
		this.owner = owner;
		
		header = this.owner.labelText;
		primaryButton = this.owner.nameLabel;
		statusLabel = this.owner.dateLabel;
		volumeBar = this.owner.iconView;
		// Full display width with a fixed height of 30.
		panelSize = new Size(this.owner.activeLayer.getWidth(), 30);
		
		
		// Set on construction so that the first endBatch() shows the touch area.
		needsInit = true;
		// Styles are bound before contents and bounds. refresh() repeats only bindStyles() and
		// bindSecondaryStyles().
		bindCommonStyles();
		bindStyles();
		bindSecondaryStyles();
		
		header.setContent(owner.lastSequence);
		
		header.setContent(owner.adjustBounds(Skin.avatarBounds));
		primaryButton.setContent(owner.primaryText);
		primaryButton.setContent(owner.adjustBounds(Skin.topTextAltBounds));
		volumeBar.setContent(owner.iconState);
		volumeBar.setPosition(owner.adjustBounds(Skin.topRightIconBounds).getPosition());
		// The status label receives bounds only; its text is advanced by onTick().
		statusLabel.setContent(owner.adjustBounds(Skin.topTimeBounds));
		// Passes true here, and refresh() passes the same flag.
		owner.drawSplitLines(panelSize, true);
		
		// Skin bounds are applied only for multiline dialogs; the status label is not included.
		if (owner.isMultiline) {
			header.applyBounds(Skin.avatarBounds);
			primaryButton.applyBounds(Skin.topTextAltBounds);
			volumeBar.applyBounds(Skin.topRightIconBounds);
		}
		
		// Redraws first, then leaves every widget inactive.
		refreshAll();
		disableControls();
	}

	/**
	 * Binds the styles for the text widgets
	 */
	private void bindStyles() {
		primaryButton.setContent(owner.activeLayer);
		header.setContent(owner.activeLayer);
		statusLabel.setContent(owner.activeLayer);
		volumeBar.setContent(owner.activeLayer);
	}
	
	/**
	 * Binds the secondary (call state) styles for the text widgets
	 */
	private void bindSecondaryStyles() {
		primaryButton.setContent(owner.fillStyle);
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#refresh()
	 */
	@Override
	public void refresh() {
		// needsInit is raised last, so the next endBatch() shows the touch area again.
		owner.drawSplitLines(panelSize, true);
		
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
		// Updates only on a change. headerContent must not be null.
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
		// primaryText must not be null.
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
		// N/A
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
		// N/A
	}

	/**
	 * Binds the foreground (call state) styles for the text widgets
	 */
	private void bindCommonStyles() {
		primaryButton.setContent(owner.anchorPoint);
		header.setContent(owner.anchorPoint);
		statusLabel.setContent(owner.anchorPoint);
		volumeBar.setContent(owner.anchorPoint);
	}
	
	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#resetStyles()
	 */
	@Override
	public void resetStyles() {
		bindCommonStyles();
	}

	/**
	 * Advances the timer of the status text
	 * @see cip.callui.CallLayout#onTick(long)
	 */
	@Override
	public void onTick(final long currentTime) {
		// Runs on every tick with the owner's current layer and anchor, so changes to either take
		// effect on the next tick.
		statusLabel.tick(currentTime, this.owner.activeLayer, this.owner.anchorPoint);
	}

	/**
	 * Disables the control mappings for all the button text components
	 */
	public void disableControls() {
		primaryButton.setActive(false);
		header.setActive(false);
		statusLabel.setActive(false);
		volumeBar.setActive(false);
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#release()
	 */
	@Override
	public void release() {
		primaryButton = null;
		header = null;
		// The status label is hidden before its reference is dropped. The null check means a
		// second release() call does not throw.
		if(statusLabel != null) {
			statusLabel.setVisible(false);
		}
		statusLabel = null;
		volumeBar = null;
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#hide()
	 */
	@Override
	public void hide() {
		primaryButton.setVisible(false);
		header.setVisible(false);
		statusLabel.setVisible(false);
		volumeBar.setVisible(false);
	}

	/* (non-Javadoc)
	 * @see cip.callui.CallLayout#refreshAll()
	 */
	@Override
	public void refreshAll() {
		primaryButton.redraw();
		header.redraw();
		statusLabel.redraw();
		volumeBar.redraw();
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
