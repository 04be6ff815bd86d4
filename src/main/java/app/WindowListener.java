package app;

import cip.sys.ComponentFamily;

/**
 * Receives the features (soft keys, navigation and keypad actions) invoked in an application.
 */
public interface WindowListener {
	/** The family of the queued window listener. */
	public static final ComponentFamily FAMILY = new WindowListenerFamily();
	public static final ComponentFamily WINDOW_FAMILY = FAMILY;
	public static final ComponentFamily TYPE = FAMILY;

	/**
	 * Called when a feature is invoked.
	 *
	 * @param feature the invoked feature
	 * @param reason 2 pressed, 4 released, 8 action, 16 cancelled
	 */
	void featureInvoked(AppEvent feature, int reason);
}
