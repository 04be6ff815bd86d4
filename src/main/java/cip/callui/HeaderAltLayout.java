package cip.callui;

/**
 * The header layout built when a bubble recovers its call (its views made again for a call
 * already in progress): drawn at once rather than at the next draw.
 */
final class HeaderAltLayout extends HeaderLayout {
	HeaderAltLayout(CallBubble owner) {
		super(owner);
		refresh();
		refreshAll();
	}
}
