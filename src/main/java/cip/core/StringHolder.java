/*
 * Wraps a String in a FieldValue, storing it through setObject and reading it back from getObject
 * with a cast.
 */
package cip.core;

/**
 * Mutable holder for a String value.
 *
 */
public final class StringHolder extends FieldValue {
    public StringHolder() {
	this("");
    }

    public StringHolder(String value) {
	setObject(value);
    }

    public void setValue(String value) {
	setObject(value);
    }

    public String getValue() {
	return (String) getObject();
    }
}
