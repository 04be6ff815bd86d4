package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A property holding a long value.
 */
public class LongProperty extends Property {

	public static final int VERSION = 1;

	public LongProperty() {
		super(new Long(0L));
	}

	public LongProperty(long value) {
		super(new Long(value));
	}

	/**
	 * Sets the value if the validator accepts it, marks the property changed and notifies its
	 * listeners.
	 *
	 * @return true if the value was set.
	 */
	public boolean setValue(long value) {
		return setPersistentValue(new Long(value));
	}

	public long getValue() {
		return ((Long) getPersistentValue()).longValue();
	}

	/**
	 * Reading restores the stored value without marking the property changed.
	 */
	@Override
	public void readAttributes(DataInput in) throws IOException {
		persistentValue = new Long(in.readLong());
	}

	@Override
	public void writeAttributes(DataOutput out) throws IOException {
		out.writeLong(getValue());
	}

	@Override
	public int getClassVersion() {
		return VERSION;
	}

	@Override
	public void fromString(String str) {
		try {
			setValue(Long.parseLong(str.trim()));
		} catch (NumberFormatException e) {
			throw new PropertyFormatException("Not a long: " + str);
		}
	}

	@Override
	public String toString() {
		return String.valueOf(getValue());
	}
}
