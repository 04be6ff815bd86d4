package cip.core;

/**
 * Container for a wrapped integer, since an int cannot be expressed
 * as a reference in Java.
 *
 */
public final class IntHolder extends FieldValue {
    public IntHolder() {
	this(0);
    }

    public IntHolder(int value) {
	// The no-argument constructor starts at 0. Each set boxes a new Integer that getValue unwraps.
	setValue(value);
    }

    public void setValue(int value) {
        setObject(new Integer(value));
    }

    public int getValue() {
        return ((Integer) getObject()).intValue();
    }
}
