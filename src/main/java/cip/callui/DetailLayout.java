package cip.callui;

import cip.display.Skin;

/**
 * The layout of a connected (or whispering, or held) call: the call's number, the name and
 * number of the other party, the state icon, the call's duration and its priority.
 */
class DetailLayout extends CallLayoutBase {
	DetailLayout(CallBubble owner) {
		super(owner, 50, false);
		header = owner.labelText;
		primary = owner.nameLabel;
		secondary = owner.numberLabel;
		icon = owner.iconView;
		timer = owner.dateLabel;
		priority = owner.leftButton;
		init(Skin.avatarBounds, Skin.nameBounds, Skin.numberBounds, null, Skin.labelBounds, Skin.dateBounds,
				Skin.titleTextBounds);
	}
}
