package cip.core;

/**
 * Base of the enumerations whose constants carry an int value. A constant
 * made without a value gets the next number of a counter shared by all
 * such constants, so these are distinct from each other.
 */
public abstract class IntEnum
{
    private static int nextValue = 0;

    private final int value;

    protected IntEnum()
    {
        synchronized ( IntEnum.class )
        {
            value = nextValue++;
        }
    }

    protected IntEnum( int value )
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public final int intValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return Integer.toString( value );
    }
}
