/*
 * An integer setting for the IP preference mode, defaulting to 0, that is stored as one int.
 * toString maps 0 and 1 to localized text.
 */
package cip.setg;

import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class IPPreferenceModeProperty extends IntegerProperty
{
	public IPPreferenceModeProperty()
	{
		this.setValue(0);
	}
	
	public IPPreferenceModeProperty(int initialValue)
	{
		this.setValue(initialValue);
	}

	@Override
	public String toString() 
	{
		String retval = "";
		
		switch (getValue()){
			case 0:
				retval = LocalizedStrings.getString(965);
				break;
			case 1:
				retval = LocalizedStrings.getString(966);
				break;
			// Any other value gives an empty string and a debug log entry.
			default:
				if ( Log.isLoggable(LogLevel.DEBUG) ){					
					Log.logger.debug(getClass().getName(), "?", "In Default case: shouldn't be here");
				}
		}
	
		return retval;
	}
	
	@Override
	public void readAttributes(DataInput in) throws IOException 
	{
		setValue(in.readInt());
	}
	
	/**
	 * Writes the one int that readAttributes reads back.
	 */
	@Override
	public void writeAttributes(DataOutput out) throws IOException
	{
		out.writeInt(getValue());
	}

	@Override
	public int getClassVersion() {
		return 1;
	}

}
