package cip.g3.userio;

/**
 * Receives the characters typed on the keypad while a text field is edited.
 */
public interface InputListener {
	/** A character typed in the current input mode. */
	void typeChar(char ch);

	/** The keypad key (digit, * or #) that was pressed. */
	void pressKey(char ch);
}
