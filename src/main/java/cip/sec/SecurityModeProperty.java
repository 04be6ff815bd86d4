package cip.sec;

import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The device security mode (device.settings.security.securityMode2): 1 non-secure, 2
 * authenticated, 3 encrypted. A new property holds 1.
 */
public class SecurityModeProperty extends IntegerProperty
{
	public SecurityModeProperty()
	{
		this.setValue(1);
	}

	public int getMode()
	{
		return getValue();
	}

	public void setMode(int mode)
	{
		setValue(mode);
	}

	public boolean isMode(int mode)
	{
		return getValue() == mode;
	}

	/**
	 * Sets the mode and commits it.
	 */
	public void applyValue(int mode)
	{
		setValue(mode);
		commit();
	}

	@Override
	public void readAttributes(DataInput in) throws IOException
	{
		setValue(in.readInt());
	}

	@Override
	public void writeAttributes(DataOutput out) throws IOException
	{
		out.writeInt(getValue());
	}

	@Override
	public int getClassVersion()
	{
		return 1;
	}
}
