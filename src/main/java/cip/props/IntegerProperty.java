package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A property holding an int value.
 */
public class IntegerProperty extends Property {

	public static final int VERSION = 1;

	public IntegerProperty() {
		super(new Integer(0));
	}

	public IntegerProperty(int value) {
		super(new Integer(value));
	}

	/**
	 * Sets the value if the validator accepts it, marks the property changed and notifies its
	 * listeners.
	 *
	 * @return true if the value was set.
	 */
	public boolean setValue(int value) {
		return setPersistentValue(new Integer(value));
	}

	public int getValue() {
		return ((Integer) getPersistentValue()).intValue();
	}

	/**
	 * Reading restores the stored value without marking the property changed.
	 */
	@Override
	public void readAttributes(DataInput in) throws IOException {
		persistentValue = new Integer(in.readInt());
	}

	@Override
	public void writeAttributes(DataOutput out) throws IOException {
		out.writeInt(getValue());
	}

	@Override
	public int getClassVersion() {
		return VERSION;
	}

	@Override
	public void fromString(String str) {
		try {
			setValue(Integer.parseInt(str.trim()));
		} catch (NumberFormatException e) {
			throw new PropertyFormatException("Not an int: " + str);
		}
	}

	@Override
	public String toString() {
		return String.valueOf(getValue());
	}
}
