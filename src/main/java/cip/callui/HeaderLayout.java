package cip.callui;

import cip.display.Skin;

/**
 * The layout of a call going off hook or dialling: the call's number, its state icon and the
 * digits typed, in the box where the call's number shows once it rings out (the entry field's
 * dialling layer draws no box of its own).
 */
class HeaderLayout extends CallLayoutBase {
	HeaderLayout(CallBubble owner) {
		super(owner, 30, true);
		header = owner.labelText;
		entry = owner.nameLabel;
		icon = owner.iconView;
		init(Skin.avatarBounds, null, null, Skin.nameBounds, Skin.labelBounds, null, null);
	}
}
