package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A property holding a string (never null: a null value is kept as "").
 */
public class StringProperty extends Property {

	public static final int VERSION = 1;

	public StringProperty() {
		super("");
	}

	public StringProperty(String value) {
		super(value != null ? value : "");
	}

	/**
	 * Sets the value if the validator accepts it, marks the property changed and notifies its
	 * listeners.
	 *
	 * @return true if the value was set.
	 */
	public boolean setValue(String value) {
		return setPersistentValue(value != null ? value : "");
	}

	public String getValue() {
		return (String) getPersistentValue();
	}

	@Override
	public void readAttributes(DataInput in) throws IOException {
		persistentValue = in.readUTF();
	}

	@Override
	public void writeAttributes(DataOutput out) throws IOException {
		out.writeUTF(getValue());
	}

	@Override
	public int getClassVersion() {
		return VERSION;
	}

	@Override
	public void fromString(String str) {
		setValue(str);
	}

	@Override
	public String toString() {
		return getValue();
	}
}
