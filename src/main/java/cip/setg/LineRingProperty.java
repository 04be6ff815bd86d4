package cip.setg;

import cip.cfg.ConfigLimits;
import cip.logger.LogLevel;
import cip.props.Property;
import cip.props.PropertyFormatException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Fixed-size array of ints indexed 0..lastIndex, persisted as a count followed by each value.
 */
public final class LineRingProperty extends Property
{
    //Note that this is the highest index and not the count.  The actual number
    //of values allowed is this number+1.
    private static final int lastIndex = ConfigLimits.getTableSize();          
    /**
     * The size is fixed when the class loads, so every instance has the same length, lastIndex +
     * 1.
     */
    private final int [] ringValues = new int[lastIndex + 1];  

    /**
     * Initializes all ring values of the LineRingProperty object to 0.
     * 
     */
    public LineRingProperty()
    {
        for (int i=0; i<=lastIndex; i++)
            this.ringValues[i] = 0;
    }


    /**
     * Set the specified ring value to the LineRingProperty.
     * @param value The value to set.
     * @param index The index where the value is to be set.
     */
    public final void setRingValue(int index, int value)
    {
        // An index outside 0..lastIndex throws ArrayIndexOutOfBoundsException before
        // setPropertyChanged runs, so no change is flagged.
        this.ringValues[index] = value;
        setPropertyChanged();
    }

    /**
     * Return the specified element of the LineRingProperty
     * @param index The index value of the element.
     */
    public final int getRingValue(int index)
    {
        return this.ringValues[index];
    }

    /**
     * Return all elements of the LineRingProperty
     */
    public final int [] getRingValues()
    {
        return this.ringValues;
    }

    /**
     * Write the number of ring values followed by each ring value.
     */
    @Override
    public final void writeAttributes(DataOutput d) throws IOException
    {
        // The number of elements in the ringValues array is one more than the highest index value
        d.writeInt(lastIndex + 1);        
        for (int i=0; i<=lastIndex; i++)
            d.writeInt(this.ringValues[i]);
    }

    @Override
    public final void readAttributes(DataInput d) throws IOException
    {
        // A stored count larger than the array is clamped to the array length. A shorter count
        // zeroes the trailing slots: with 8 slots and a stored count of 3, slots 3..7 become 0.
        int n = d.readInt();

        if (this.ringValues.length < n)
        {
            n = this.ringValues.length;
        }

        // i is declared outside the loops so the zeroing loop starts where the reading loop
        // stopped.
        int i=0;
        for (; i<n; i++)
            this.ringValues[i] = d.readInt();

        for (; i<this.ringValues.length; i++)
            this.ringValues[i] = 0;
    }

    /**
     *  Determines what action to take when stored version number does not
     *  match the current class version.
     * @return true only if the stored version lies strictly between 1 and 2.
     *
     */
    @Override
    public boolean removeOnVersionMismatch()
    {
    	if (Log.isEnabled(LogLevel.INFO))
            Log.logger.info(this.getClass().getName(),"?", "LineRingProp:removeOnVersionMismatch() stored: " +
                this.getVersion() + "  current:  " + this.getClassVersion());
    
        int version = getVersion();
        boolean rc = false;
        if(version > 1 && version < 2)
        {
        	rc = true;
        }

        return rc;
    }

    @Override
    public final int getClassVersion()
    {
        return 2;
    }

    /**
     * The argument is used as an index, and that slot is reset to 0.
     */
    public void clearRingValue(int value)
    {
    	this.ringValues[value] = 0;
        setPropertyChanged();        
    }
    
    /**
     * Zero-filled slots match a ringId of 0, so cleared and never-set slots are counted too.
     */
    public int countRingValue(int ringId)
    {
    	int ringCount = 0;
    	
    	for (int cnt=0; cnt<=lastIndex; cnt++)
    	{
    		if (this.ringValues[cnt] == ringId)
    		{
    			ringCount++;
    		}
    	}
    	return ringCount;
    }
    
    @Override
    public void fromString(String value)
    {
        // Only the binary form from readAttributes is supported.
        throw new PropertyFormatException("fromString not supported");
    }  

}
