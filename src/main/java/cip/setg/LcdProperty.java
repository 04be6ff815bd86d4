package cip.setg;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A setting of the display's LCD (brightness, viewing angle): one level kept as an int and
 * stored as such.
 */
public abstract class LcdProperty extends Property {
	/** The level of the setting. */
	protected int level = 0;

	protected LcdProperty() {
		super();
	}

	public int getValue() {
		return level;
	}

	@Override
	public void readAttributes(DataInput in) throws IOException {
		level = in.readInt();
	}

	@Override
	public void writeAttributes(DataOutput out) throws IOException {
		out.writeInt(level);
	}

	@Override
	public String toString() {
		return String.valueOf(level);
	}
}
