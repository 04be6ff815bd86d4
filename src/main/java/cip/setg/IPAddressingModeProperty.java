/*
 * An integer setting for the IP addressing mode, defaulting to 2, that is saved to and restored
 * from storage as a single int. The predicates test the value against 0, 1 and 2, and toString
 * maps those three values to localized text.
 */
package cip.setg;

import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Holds value for <code>getIPAddressingMode</code>
 * property.
 * 
 */
public class IPAddressingModeProperty extends IntegerProperty
{
	public IPAddressingModeProperty()
	{
		this.setValue(2); //Default value is 2 - DHCP
	}
	
	public IPAddressingModeProperty( int initialValue )
	{
		this.setValue(initialValue);
	}
	
	public boolean isDhcpMode()
	{
		boolean retVal = false;
		
		if ( this.getValue() == 2 )
		{
			retVal = true;
		}
		
		return retVal;		
	}
	
	/**
	 * True for every value except 1, so 0, 2 and any unknown value all count.
	 */
	public boolean isNotStaticMode()
	{
		boolean retVal = false;
		
		if ( this.getValue() != 1 )
		{
			retVal = true;
		}
		
		return retVal;
	}
	
	/**
	 * The negation of isModeZero: for example, 2 gives true and 0 gives false.
	 */
	public boolean isNotModeZero(){
		boolean retVal = false;

		if (this.getValue() != 0){
			retVal = true;
		}

		return retVal;
	}	

	public boolean isModeZero(){
		boolean retVal = false;

		if (this.getValue() == 0){
			retVal = true;
		}
		return retVal;
	}

	public boolean isModeOne(){
		boolean retVal = false;

		if (getValue() == 1){
			retVal = true;
		}
		return retVal;
	}

	@Override
	public String toString() 
	{
		String retval = "";
		
		// Values outside 0 to 2 return an empty string and add a debug log entry.
		switch ( getValue() )
		{

			case 0:
				retval = LocalizedStrings.getString(961);
				break;
			case 1:
				retval = LocalizedStrings.getString(962);
				break;
			case 2:
				retval = LocalizedStrings.getString(963);
				break;
			default:	
				if ( Log.isLoggable(LogLevel.DEBUG) ){	
					Log.logger.debug(getClass().getName(), "?", "In Default case: shouldn't be here");
				}
		}
	
		return retval;
	}
	
	/**
	 * readAttributes and writeAttributes each move exactly one int, so a stored value is read back
	 * in the same format it was written.
	 */
	@Override
	public void readAttributes(DataInput in) throws IOException 
	{
		setValue(in.readInt());
	}

	@Override
	public int getClassVersion() {
		return 1;
	}

	@Override
	public void writeAttributes(DataOutput out) throws IOException
	{
		out.writeInt(getValue());
	}

}
