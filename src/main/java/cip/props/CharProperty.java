/*
 * Stores one char as a property value, boxed as a Character in the base class's persistent value
 * and written and read as a two-byte char.
 */
package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A property holding a single character.
 */
public class CharProperty extends Property {

	public static final int VERSION = 1;

	public CharProperty() {
		super(new Character(' '));
	}

	public CharProperty(char value) {
		super(new Character(value));
	}

	public boolean setValue(char value) {
		return setPersistentValue(new Character(value));
	}

	public char getValue() {
		return ((Character) getPersistentValue()).charValue();
	}

	@Override
	public void readAttributes(DataInput in) throws IOException {
		// Assigns the field directly instead of calling setPersistentValue, so loading a stored
		// value skips the validator.
		persistentValue = new Character(in.readChar());
	}

	@Override
	public void writeAttributes(DataOutput out) throws IOException {
		out.writeChar(getValue());
	}

	@Override
	public int getClassVersion() {
		return VERSION;
	}

	/**
	 * Takes a text of exactly one character.
	 */
	@Override
	public void fromString(String str) {
		// The text is not trimmed, so " a" counts as two characters and is rejected.
		if (str.length() != 1)
			throw new PropertyFormatException("Not a character: " + str);
		setValue(str.charAt(0));
	}

	@Override
	public String toString() {
		return String.valueOf(getValue());
	}
}
