package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The default value of a property whose attributes are its persistent value. The default is
 * written and read in the same form as the value, through the property's own attribute methods.
 */
final class Property$DefaultableImpl implements Defaultable {

	private final Property property;
	private Object defaultValue;

	Property$DefaultableImpl(Property property) {
		this.property = property;
	}

	@Override
	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Sets the property to its default, bypassing the validator; without a default nothing
	 * changes.
	 */
	@Override
	public void revertToDefault() {
		if (defaultValue != null) {
			property.setPersistentValue(defaultValue, false);
		}
	}

	@Override
	public void readDefaultValue(DataInput in) throws IOException {
		Object value = property.persistentValue;
		try {
			property.readAttributes(in);
			defaultValue = property.persistentValue;
		} finally {
			property.persistentValue = value;
		}
	}

	@Override
	public void writeDefaultValue(DataOutput out) throws IOException {
		Object value = property.persistentValue;
		try {
			property.persistentValue = defaultValue;
			property.writeAttributes(out);
		} finally {
			property.persistentValue = value;
		}
	}
}
