package cip.core;

/**
 * Container for a wrapped boolean, since a boolean cannot be expressed
 * as a reference in Java.
 *
 */
public final class BooleanHolder extends FieldValue {
    public BooleanHolder() {
	this(false);
    }

    public BooleanHolder(boolean value) {
	// The no-argument constructor starts at false. Each set boxes a new Boolean that getValue
	// unwraps.
	setValue(value);
    }

    public void setValue(boolean value) {
        setObject(new Boolean(value));
    }

    public boolean getValue() {
        return ((Boolean) getObject()).booleanValue();
    }
}
