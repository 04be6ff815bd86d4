package cip.callui;

/**
 * The layout of a bubble without a call: nothing is shown and the bubble takes no room.
 */
final class IdleCallLayout extends CallLayoutBase {
	IdleCallLayout(CallBubble owner) {
		super(owner, 0, false);
		init(null, null, null, null, null, null, null);
	}
}
