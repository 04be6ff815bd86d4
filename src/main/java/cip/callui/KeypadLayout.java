package cip.callui;

import cip.display.Skin;

/**
 * The layout of a conference (or of a held call with the keypad forced): the call's number, one
 * text line, the digits typed, the state icon and the duration.
 */
class KeypadLayout extends CallLayoutBase {
	KeypadLayout(CallBubble owner) {
		super(owner, 50, false);
		header = owner.labelText;
		primary = owner.nameLabel;
		entry = owner.inputField;
		icon = owner.iconView;
		timer = owner.dateLabel;
		init(Skin.avatarBounds, Skin.nameBounds, null, Skin.titleTextAltBounds, Skin.labelBounds, Skin.dateBounds,
				null);
	}
}
