package app;

import cip.sys.ComponentFamily;

/**
 * Receives the focus changes of an application from the application manager.
 */
public interface FocusListener {
	/** The family of the queued focus listener. */
	public static final ComponentFamily FAMILY = new FocusListenerFamily();

	void gettingFocus(ApplicationEnvironment environment);

	void gotFocus(ApplicationEnvironment environment);

	void lostFocus(ApplicationEnvironment environment, int priority);

	void noGotFocus(ApplicationEnvironment environment);

	void minimized(ApplicationEnvironment environment);
}
