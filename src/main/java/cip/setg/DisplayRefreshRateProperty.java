/*
 * An integer setting with a default of 78. It has localized display text for the values 78 and 68.
 */
package cip.setg;

import cip.l10n.LocalizedStrings;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.IOException;

public class DisplayRefreshRateProperty extends IntegerProperty 
{
	public DisplayRefreshRateProperty()
	{
		this(78);
	}
	
	public DisplayRefreshRateProperty(int initialValue)
	{
		this.setValue(initialValue);
	}

	@Override
	public String toString() 
	{
		String retval = "";
		
		// Values other than 78 and 68 leave the empty string.
		switch ( getValue() )
		{
			case 78:
				retval = LocalizedStrings.getString(1104);
				break;
			case 68:
				retval = LocalizedStrings.getString(1105);
				break;
		}
	
		return retval;
	}
	
	@Override
	public void readAttributes(DataInput in) throws IOException 
	{
		// Reads one int from storage straight into the value, with no range check.
		setValue(in.readInt());
	}
}
