package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A property holding a boolean value.
 */
public class BooleanProperty extends Property {

	public static final int VERSION = 1;

	public BooleanProperty() {
		super(Boolean.FALSE);
	}

	public BooleanProperty(boolean value) {
		super(Boolean.valueOf(value));
	}

	/**
	 * Sets the value if the validator accepts it, marks the property changed and notifies its
	 * listeners.
	 *
	 * @return true if the value was set.
	 */
	public boolean setValue(boolean value) {
		return setPersistentValue(Boolean.valueOf(value));
	}

	public boolean getValue() {
		return ((Boolean) getPersistentValue()).booleanValue();
	}

	/**
	 * Sets the opposite of the current value (as setValue does).
	 */
	public boolean toggleValue() {
		return setValue(!getValue());
	}

	/**
	 * The value as the phone's pages show it. No text of the phone's string table is known to
	 * name true and false, so this is the value's own text.
	 */
	public String toLocalizedString() {
		return String.valueOf(getValue());
	}

	/**
	 * Reading restores the stored value without marking the property changed.
	 */
	@Override
	public void readAttributes(DataInput in) throws IOException {
		persistentValue = Boolean.valueOf(in.readBoolean());
	}

	@Override
	public void writeAttributes(DataOutput out) throws IOException {
		out.writeBoolean(getValue());
	}

	@Override
	public int getClassVersion() {
		return VERSION;
	}

	/**
	 * Takes "true" or "false" in any case.
	 */
	@Override
	public void fromString(String str) {
		String s = str.trim();
		if (s.equalsIgnoreCase("true"))
			setValue(true);
		else if (s.equalsIgnoreCase("false"))
			setValue(false);
		else
			throw new PropertyFormatException("Not a boolean: " + str);
	}

	@Override
	public String toString() {
		return String.valueOf(getValue());
	}
}
