package cip.g3.userio;

import app.InputMode;
import app.NavigationKey;

/**
 * The phone's keys and lamps. Key listeners are registered for a key type and get
 * {@link KeyListener#onKey(int, int, KeyState)} with the key's index within its type
 * (the keypad key, the soft key 1..5, the line 1..n, ...). LEDs and indicators are set by
 * type and index; line modes drive the line key lamps.
 */
public interface InputManager extends cip.sys.ConfigSubsystem {
	/** Keypad keys 0..9, *, # (index 0..11). */
	int KEY_KEYPAD = 1;
	/** Soft keys, index 1..5. */
	int KEY_SOFTKEY = 2;
	/** Line (and speed dial / feature) keys, index 1..n. */
	int KEY_LINE = 3;
	/** Navigation: index 0 up, 1 down, 2 left, 3 right, 4 select. */
	int KEY_NAVIGATION = 4;
	/** Hook switch: index 0 on hook, 1 off hook. */
	int KEY_HOOK = 5;
	int KEY_SPEAKER = 6;
	int KEY_HEADSET = 7;
	int KEY_MUTE = 8;
	int KEY_VOLUME_UP = 9;
	int KEY_VOLUME_DOWN = 10;
	int KEY_MESSAGES = 11;
	int KEY_DIRECTORIES = 12;
	int KEY_SERVICES = 13;
	/** The Applications (menu) key; its LED has the same type. */
	int KEY_APPLICATIONS = 14;
	int KEY_SETTINGS = 15;
	int KEY_HELP = 16;
	/** Number of key types (types are 1..KEY_TYPES-1). */
	int KEY_TYPES = 17;

	/** Event actions of {@link #sendKeyEvent(int, int, int, int)}. */
	int ACTION_PRESS = 1;
	int ACTION_RELEASE = 2;

	void addKeyListener(KeyListener listener, int type);

	void removeKeyListener(KeyListener listener, int type);

	/** Adds a listener for the characters typed in text entry. */
	void addListener(InputListener listener);

	void removeListener(InputListener listener);

	/**
	 * Handles a key event as if the key had been used.
	 *
	 * @param type the key type
	 * @param index the key within its type
	 * @param action {@link #ACTION_PRESS} or {@link #ACTION_RELEASE}
	 * @param flags source flags
	 */
	void sendKeyEvent(int type, int index, int action, int flags);

	/**
	 * Sets the LED of a key.
	 *
	 * @param type the key type
	 * @param index the key within its type
	 * @param mode 1 off, 2 on, 3 slow blinking, 4 fast blinking ...
	 * @param color 0 default, 1 green, 2 amber, 3 red
	 */
	void setLed(int type, int index, int mode, int color);

	/** Sets an indicator lamp (8 the message waiting lamp); mode as for LEDs, 7 blinking. */
	void setIndicator(int id, int index, int mode, int color);

	/** Sets the lamp of a line key from the line's state. */
	void setLineMode(int type, int index, int state, int variant);

	/** Sets the keypad's text entry mode. */
	void setInputMode(int mode);

	/** The LED mode last set for the key, 1 (off) if none. */
	int getLed(int type, int index);

	/**
	 * The keypad key with the given index (0..9, 10 *, 11 #).
	 */
	static InputMode keypadMode(int index) {
		switch (index) {
			case 0: return InputMode.KEY_0;
			case 1: return InputMode.KEY_1;
			case 2: return InputMode.KEY_2;
			case 3: return InputMode.KEY_3;
			case 4: return InputMode.KEY_4;
			case 5: return InputMode.KEY_5;
			case 6: return InputMode.KEY_6;
			case 7: return InputMode.KEY_7;
			case 8: return InputMode.KEY_8;
			case 9: return InputMode.KEY_9;
			case 10: return InputMode.KEY_STAR;
			case 11: return InputMode.KEY_POUND;
			default: return null;
		}
	}

	/**
	 * The navigation key with the given index.
	 */
	static NavigationKey navigationKey(int index) {
		switch (index) {
			case 0: return NavigationKey.UP;
			case 1: return NavigationKey.DOWN;
			case 2: return NavigationKey.LEFT;
			case 3: return NavigationKey.RIGHT;
			case 4: return NavigationKey.SELECT;
			default: return null;
		}
	}
}
