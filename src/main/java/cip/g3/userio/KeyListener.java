package cip.g3.userio;

import cip.sys.ComponentFamily;

/**
 * Receives the keys of the types it is registered for with the {@link InputManager}.
 */
public interface KeyListener extends cip.sys.ConfigSubsystem {
	/** The family of the queued key listener. */
	ComponentFamily INTERFACE_ID = new KeyListenerFamily();

	/**
	 * @param type the key type
	 * @param index the key within its type
	 * @param state what happened to the key
	 */
	void onKey(int type, int index, KeyState state);
}
