/*
 * A byte property that accepts only values strictly between a minimum and a maximum, and
 * serializes both bounds after the inherited attributes. Narrowing a bound past the current value
 * requests a value one step inside the new bound before the bound is stored.
 */
package cip.props;

import cip.logger.LogLevel;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MinMaxByteProperty extends ByteProperty 
{
	/**
	 * Both bounds start at 0, which leaves no byte strictly between them until a range is set.
	 */
	private byte maxValue = 0;
	private byte minValue = 0;
	
	public MinMaxByteProperty()
	{
        super();
	}
	public MinMaxByteProperty(byte value, byte maxValue, byte minValue)
	{
		super(value);
		
		this.maxValue = maxValue;
		this.minValue  = minValue;
	}

    @Override
    public final boolean setValue(byte value)
    {
        // Exclusive bounds: with minimum 0 and maximum 10, only 1 through 9 reach the superclass;
        // any other value leaves the stored value unchanged.
        if (value < maxValue && value > minValue)
        {
            super.setValue(value);
        }
        return false;
    }

    public final void setMinValue(byte value) 
    {
        if (value != minValue)
        {
            // A current value at or below the new minimum falls outside the range, so value+1 is
            // requested; e.g. current 3 with new minimum 5 asks for 6.
            if (getValue() <= value)
            {    
                if (TraceDefaults.isEnabled(LogLevel.ERROR))
                {
                    TraceDefaults.errorLogger.e(getClass().getName(), "?",
                        "Set min value for " + getName() + 
                        " did not include the current value of " +
                        "\"" + getValue() + "\".  Defaulting to " +
                        "\"" + (value+1) + "\".");
                }
                setValue((byte)(value+1));
            }
		    minValue = value;
        }
    }
    
    public final void setMaxValue(byte value)
    {
        if (value != maxValue)
        {
            if (getValue() >= value)
            {
                if (TraceDefaults.isEnabled(LogLevel.ERROR))
                {
                    TraceDefaults.errorLogger.e(getClass().getName(), "?",
                        "Set max value for " + getName() + 
                        " did not include the current value of " +
                        "\"" + getValue() + "\".  Defaulting to " +
                        "\"" + (value-1) + "\".");
                }
                setValue((byte)(value-1));
            }
        
            maxValue = value;    
        }
    }

	public final void setRangeValues(byte min, byte max)
	{
        // The minimum is applied before the maximum, so the maximum check sees the value left by
        // the minimum step.
        setMinValue(min);
        setMaxValue(max);
	}
	 
	public final int getMinValue() 
	{
		return minValue;
	}

	public final int getMaxValue()
	{
		return maxValue;
	}

	@Override
	public void readAttributes(DataInput stream) throws IOException
	{
		super.readAttributes(stream);
		// Reads min then max, the same order writeAttributes writes them, after the superclass
		// attributes.
		minValue = stream.readByte();
		maxValue = stream.readByte();
	}

	@Override
	public void writeAttributes(DataOutput stream) throws IOException
	{
		super.writeAttributes(stream);
		stream.writeByte(minValue);
		stream.writeByte(maxValue);
	}

	@Override
	public int getClassVersion()
	{
		// One above the superclass version, marking streams that carry the two extra bound bytes.
		return super.getClassVersion() + 1;
	}
}
