package cip.callui;

import cip.display.Skin;

/**
 * The layout of a call going off hook or dialling: the call's number, its state icon and the
 * digits typed.
 */
class HeaderLayout extends CallLayoutBase {
	HeaderLayout(CallEditDialog owner) {
		super(owner, 30, true);
		header = owner.labelText;
		entry = owner.inputField;
		icon = owner.iconView;
		init(Skin.avatarBounds, null, null, Skin.titleTextAltBounds, Skin.labelBounds, null, null);
	}
}
