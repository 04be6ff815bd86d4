package cip.callui;

/**
 * The extended layout built when a bubble recovers its call (its views made again for a call
 * already in progress): drawn at once rather than at the next draw.
 */
final class ExtendedAltLayout extends ExtendedCallLayout {
	ExtendedAltLayout(CallBubble owner) {
		super(owner);
		refresh();
		refreshAll();
	}
}
