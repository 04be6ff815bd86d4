package cip.callui;

/**
 * The detail layout built when a bubble recovers its call (its views made again for a call
 * already in progress): drawn at once rather than at the next draw.
 */
final class DetailAltLayout extends DetailLayout {
	DetailAltLayout(CallBubble owner) {
		super(owner);
		refresh();
		refreshAll();
	}
}
