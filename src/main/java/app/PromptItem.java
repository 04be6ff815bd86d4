/*
 * Holds a prompt's text and icons for an ItemHost. setText and setIcon each report the change to
 * the host's controller, which redraws the status bar from this item.
 */
package app;

import cip.display.IconState;

final class PromptItem implements TextProvider {
	 private String text;
	 private IconState icon = null;
	 private IconState secondaryIcon = null;
	 private final ItemHost owner;

	PromptItem( ItemHost itemHost, String str) {
		this.owner = itemHost;
		this.text = str;
	}

	@Override
	public String getText() {
		return this.text;
	}

	@Override
	public void setText( String str) {
		this.text = str;
		// The new value is stored first, so the controller reads the updated text.
		this.owner.getController().itemChanged( this.owner, this);
	}

	public IconState getIcon() {
		return this.icon;
	}

	public void setIcon( IconState iconState) {
		this.icon = iconState;
		this.owner.getController().itemChanged( this.owner, this);
	}

	public IconState getSecondaryIcon() {
		return this.secondaryIcon;
	}
}
