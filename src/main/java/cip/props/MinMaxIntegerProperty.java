package cip.props;

import cip.logger.LogLevel;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A Property that has an integer value and also has minimum and maximum values.
 */
public class MinMaxIntegerProperty extends IntegerProperty {

	/**
	 * The range is exclusive at both ends. With min 0 and max 10, setValue accepts only 1 to 9.
	 */
	private int minValue;
	private int maxValue;

	/**
	 * Constructor.
	 */
	public  MinMaxIntegerProperty() {
		// Min and max both start at 0, so setValue accepts nothing until the range is widened.
		super();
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
	public MinMaxIntegerProperty(int initValue, int max, int min) {
		// The maximum comes before the minimum here, unlike setRangeValues.
		super(initValue);
		minValue = min;
		maxValue = max;
	}

	/**
	 * Sets the value only if it lies strictly between the minimum and
	 * maximum values.
	 *
	 * @param val the new integer value.
	 *
	 * @return - This always returns <code>false</code>
	 */
	@Override
	public final boolean setValue(int val) {
		// A value outside the range is dropped without any signal, because the result is false
		// either way.
		if (((val < maxValue) && (val > minValue))) 
			super.setValue(val);
		return false;
	}

	/**
	 * Called to set the minimum value allowed for this property.  If
	 * the property's current value is less than or equal to this new
	 * minimum, it is set to the new minimum + 1.
	 *
	 * @param value an integer representing the minimum value.
	 *
	 */
	public final void setMinValue(int value) {
		if (value != minValue) {
			int hold = getValue();

			if (hold <= value) {
				if (TraceDefaults.isEnabled(LogLevel.ERROR)) {
					TraceDefaults.errorLogger.error(this.getClass().getName(),
						"?",
						"Set min value for " + getName() + 
						" did not include the current value of " +
						"\"" + hold + "\".  Defaulting to " + 
						"\"" + (value + 1) + "\".");
				}
				// This runs before minValue is replaced, so value + 1 is checked against the old
				// minimum and the current maximum. If it falls outside them, the current value is
				// kept.
				setValue(value + 1);
			}
			minValue = value;          
		}
	}

	/**
	 * Called to set the maximum value allowed for this property.  If
	 * the property's current value is greater than or equal to this new
	 * maximum, it is set to the new maximum - 1.  
	 *
	 * @param value an integer representing the maximum value.
	 *
	 */
	public final void setMaxValue(int value) { 
		if (value != maxValue) {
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
				// This runs before maxValue is replaced, so value - 1 is checked against the
				// current minimum and the old maximum.
				setValue(value - 1);
			}
		        maxValue = value;    
		}	      
	}	             

	/**
	 * Called to set the default min and max values.
	 *
	 * @param minVal an integer representing the minimum value.
	 * @param maxVal an integer representing the maximum value.
	 *
	 */
	public final void setRangeValues(
			int minVal,
			int maxVal) {
		// The minimum is applied first, so its clamp is still judged against the old maximum.
		setMinValue(minVal);
		setMaxValue(maxVal);
	}

	/**
	 * Fetch the minimim value allowed for this property.
	 *
	 * @return an integer representing the minimum value.
	 *
	 */
	public final int getMinValue() { return minValue; }

	/**
	 * Fetch the maximum value allowed for this property.
	 *
	 * @return an integer representing the maximum value.
	 *
	 */
	public final int getMaxValue() { return maxValue; }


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

		// Fields are read in the order writeAttributes writes them, after the superclass fields.
		// They are assigned directly, so the current value is not clamped.
		minValue = input.readInt();      
		maxValue = input.readInt();      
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

		output.writeInt(minValue);      
		output.writeInt(maxValue);      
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
