package cip.props;

import cip.logger.LogLevel;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A Property object used to <code>enforce</code> limits of
 * short values for properties.
 */
public class MinMaxShortProperty extends ShortProperty {

	/**
	 * The bounds are exclusive, as in the integer variant.
	 */
	private short minValue;
	private short maxValue;

	/**
	 * Constructor.
	 */
	public  MinMaxShortProperty() {
		super();
		// Min and max both start at 0, so setValue accepts nothing until the range is widened.
		minValue = 0;
		maxValue = 0;
	}

	/**
	 * Constructor with initial values.
	 *
	 * @param initValue the initial value.
	 * @param max the maximum value.
	 * @param min the minimum value.
	 */	
	public MinMaxShortProperty(short initValue, short max, short min) {
		// The maximum comes before the minimum here, unlike setRangeValues.
		super(initValue);
		minValue = min;
		maxValue = max;
	}

	/**
	 * Sets the new value for this Property.  The value will only be set if it
	 * falls in the specified range.<br><br>
	 *
	 * @param val is the new short value.
	 * @return - This always returns <code>false</code>
	 */
	@Override
	public final boolean setValue(short val) {
		// An out-of-range value is dropped without any signal.
		if (((val < maxValue) && (val > minValue)))
			super.setValue(val);
		return false;
	}

	/**
	 * Called to set the minimum value allowed for this property.
	 *
	 * @param value a short representing the minimum value.
	 *
	 */
	public final void setMinValue(short value) {
		if (value != minValue) {
			short hold = getValue();

			if (hold <= value) {
				if (TraceDefaults.isEnabled(LogLevel.ERROR)) {
					TraceDefaults.errorLogger.error(this.getClass().getName(),
						"?",
						"Set min value for " + getName() + 
						" did not include the current value of " +
						"\"" + hold + "\".  Defaulting to " + 
						"\"" + (value + 1) + "\".");
				}
				// The sum is computed as an int and cast back, so Short.MAX_VALUE + 1 becomes
				// -32768. This runs before minValue is replaced.
				setValue((short) (value + 1));
			}
			minValue = value;          
		}
	}

	/**
	 * Called to set the maximum value allowed for this property.
	 *
	 * @param value a short representing the maxium value.
	 *
	 */
	public final void setMaxValue(short value) { 
		if (value != maxValue) {
			// An int holds the short value unchanged, so the comparison works the same.
			int hold = getValue();

			if (hold >= value) {
				if (TraceDefaults.isEnabled(LogLevel.ERROR)) {
					TraceDefaults.errorLogger.error(this.getClass().getName(),
						"?",
						"Set max value for " + getName() + 
						" did not include the current value of " +
						"\"" + hold + "\".  Defaulting to " + 
						"\"" + (value - 1) + "\".");
				}
				// The cast wraps, so Short.MIN_VALUE - 1 becomes 32767. The old maximum is still
				// in force here.
				setValue((short) (value - 1));
			}
			maxValue = value;    
		}        
	}

	/**
	 * Called to set the default min and max values.
	 *
	 * @param minVal an short representing the minimum value.
	 * @param maxVal an short representing the maximum value.
	 *
	 */
	public final void setRangeValues(short minVal, short maxVal) {
		// The minimum is applied first, so its clamp is judged against the old maximum.
		setMinValue(minVal);
		setMaxValue(maxVal);
	}

	/**
	 * Fetch the minimim value allowed for this property.
	 *
	 * @return an short representing the minimum value.
	 *
	 */
	public final short getMinValue() { return minValue; }

	/**
	 * Fetch the maximum value allowed for this property.
	 *
	 * @return an short representing the maximum value.
	 *
	 */
	public final short getMaxValue() { return maxValue; }

	/**
	 * Reads in this class' attributes.
	 *
	 * @param input a DataInput.
	 *
	 * @exception IOException
	 */
	@Override
	public void readAttributes(DataInput input)
		throws IOException {
		super.readAttributes(input);

		// Fields are read as two shorts in write order, after the superclass fields, with no
		// clamping.
		minValue = input.readShort();      
		maxValue = input.readShort();      
	}

	/**
	 * Writes out this class' attributes.
	 *
	 * @param output a DataOutput.
	 *
	 * @exception IOException
	 *
	 */
	@Override
	public void writeAttributes(DataOutput output)
		throws IOException {
		super.writeAttributes(output);

		output.writeShort(minValue);      
		// Each bound is written as a two-byte short, so a reader must use readShort.
		output.writeShort(maxValue);      
	}   

	/**
	 * Get the version of the class for serialization.
	 *
	 * @return an interger representing the version of the class.
	 *
	 */
	@Override
	public int getClassVersion() { return super.getClassVersion() + 1; }
}
