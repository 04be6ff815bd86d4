package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A property holding a byte value.
 */
public class ByteProperty extends Property {

	public static final int VERSION = 1;

	public ByteProperty() {
		super(new Byte((byte) 0));
	}

	public ByteProperty(byte value) {
		super(new Byte(value));
	}

	/**
	 * Sets the value if the validator accepts it, marks the property changed and notifies its
	 * listeners.
	 *
	 * @return true if the value was set.
	 */
	public boolean setValue(byte value) {
		return setPersistentValue(new Byte(value));
	}

	public byte getValue() {
		return ((Byte) getPersistentValue()).byteValue();
	}

	/**
	 * Reading restores the stored value without marking the property changed.
	 */
	@Override
	public void readAttributes(DataInput in) throws IOException {
		persistentValue = new Byte(in.readByte());
	}

	@Override
	public void writeAttributes(DataOutput out) throws IOException {
		out.writeByte(getValue());
	}

	@Override
	public int getClassVersion() {
		return VERSION;
	}

	@Override
	public void fromString(String str) {
		try {
			setValue(Byte.parseByte(str.trim()));
		} catch (NumberFormatException e) {
			throw new PropertyFormatException("Not a byte: " + str);
		}
	}

	@Override
	public String toString() {
		return String.valueOf(getValue());
	}
}
