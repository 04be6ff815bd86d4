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
}
