package cip.props;

import cip.logger.LogLevel;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * StringMatchProperty forces a select value to be a member of a special subset
 * of legal values.
 * 
 */
public class StringMatchProperty extends StringProperty {

	/**
	 * While this is empty, setValue rejects every value.
	 */
	private String[] allowedValues = { };

	/**
	 * Default constructor. Can be used to recover from the store.
	 */
	public StringMatchProperty() {
	}

	/**
	 * Constructor that sets an initial value and adds a set of allowed
	 * values for the property.
	 *
	 * @param value Initial value.
	 * @param allowedValues Set of allowed values for this property.
	 */
	public StringMatchProperty(String value, String allowedValues[]) {
		super(value);
		// Kept by reference. It must not be null, because setValue reads its length.
		this.allowedValues = allowedValues;
	}

	/**
	 * Set the value for this object - must be present in the set of allowed values.
	 *
	 * @param value Value to be set for this property.
	 * @return true if the value provided matches one of the required property values, false if not.
	 */
	public final boolean setValue(String value) {
		// The match is exact and case-sensitive. A null value returns false.
		for(int i=0; i<allowedValues.length; i++) {
			if(allowedValues[i].equals(value)) {
				return(super.setValue(value));
			}
		}
		return(false);
	}

	/**
	 * Set the list of allowed values for this object.
	 *
	 * @param values Array of property values.
	 */
	public final void setAllowedValues(String values[]) {
		// values must be non-empty. If the current value is missing from it, values[0] is read and
		// an empty array throws.
		boolean found = false;
		allowedValues = values;
		for(int i=0; i<values.length; i++) {
			if(values[i].equals(getValue())) {
				found = true;
				break;
			}
		}
		if(found == false) {
			if (TraceDefaults.isEnabled(LogLevel.ERROR)) {
				String myName = getClass().getName();
				TraceDefaults.errorLogger.error(myName, "?", "Set allowed values for " + getName()
				+ " did not include the current value of \""
				+ getValue() + "\".  Defaulting to \"" + values[0] + "\".");
			}
			setValue(values[0]);
		}
	}

	/**
	 * Return the allowed values for this property.
	 */
	public final String[] getAllowedValues() {
		return(allowedValues);
	}

	/**
	 * Overriding Property as we have a different attribute set.
	 */
	public void readAttributes(DataInput dis) throws IOException {
		// Superclass attributes come first, then the count and the allowed values. This must stay
		// in the same order as writeAttributes.
		super.readAttributes(dis);
		int n = dis.readInt();
		String values[] = new String[n];
		for(int i=0;i<n;i++) {
			values[i] = dis.readUTF();
		}
		allowedValues = values;
	}

	/**
	 * Overriding Property as we have a different attribute set.
	 */
	public void writeAttributes(DataOutput dos) throws IOException {
		super.writeAttributes(dos);
		int n = allowedValues.length;
		dos.writeInt(n);
		for(int i=0;i<n;i++) {
			dos.writeUTF(allowedValues[i]);
		}
	}

	/**
	 * Overriding because we need to increment the version number
	 * for the extended attribute format.
	 */
	public int getClassVersion() {
		// One higher than StringProperty's version, because the stored format adds the
		// allowed-value list.
		return(super.getClassVersion()  + 1);
	}

}
