package cip.g3.userio;

/**
 * Receives the characters typed on the keypad while a text field is edited.
 */
public interface InputListener {
	/** A character typed in the current input mode. */
	void typeChar(char ch);

	/** The keypad key (digit, * or #) that was pressed; the character is pending until committed. */
	void pressKey(char ch);

	/** A character entered (typed unless the field refuses it). */
	default void inputChar(char ch) {
		typeChar(ch);
	}

	/** The character before the cursor is deleted. Nothing by default. */
	default void deleteChar() {
	}

	/** The input manager entered the input mode. */
	default void onModeEnter(app.InputMode toMode) {
	}

	/** The input manager left the input mode. */
	default void onModeExit(app.InputMode fromMode) {
	}

	/** Whether the listener takes the input alone (no other listener gets it). */
	default boolean isExclusive() {
		return false;
	}
}
