package cip.callui;

/**
 * The keypad layout built when a bubble recovers its call (its views made again for a call
 * already in progress): drawn at once rather than at the next draw.
 */
final class KeypadAltLayout extends KeypadLayout {
	KeypadAltLayout(CallBubble owner) {
		super(owner);
		refresh();
		refreshAll();
	}
}
