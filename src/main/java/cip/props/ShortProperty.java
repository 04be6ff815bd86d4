package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A property holding a short value.
 */
public class ShortProperty extends Property {

	public static final int VERSION = 1;

	public ShortProperty() {
		super(new Short((short) 0));
	}

	public ShortProperty(short value) {
		super(new Short(value));
	}

	/**
	 * Sets the value if the validator accepts it, marks the property changed and notifies its
	 * listeners.
	 *
	 * @return true if the value was set.
	 */
	public boolean setValue(short value) {
		return setPersistentValue(new Short(value));
	}

	public short getValue() {
		return ((Short) getPersistentValue()).shortValue();
	}

	/**
	 * Reading restores the stored value without marking the property changed.
	 */
	@Override
	public void readAttributes(DataInput in) throws IOException {
		persistentValue = new Short(in.readShort());
	}

	@Override
	public void writeAttributes(DataOutput out) throws IOException {
		out.writeShort(getValue());
	}

	@Override
	public int getClassVersion() {
		return VERSION;
	}

	@Override
	public void fromString(String str) {
		try {
			setValue(Short.parseShort(str.trim()));
		} catch (NumberFormatException e) {
			throw new PropertyFormatException("Not a short: " + str);
		}
	}

	@Override
	public String toString() {
		return String.valueOf(getValue());
	}
}
