package cip.core;

/**
 * Base of the enumerations whose constants are ordered by a number.
 */
public abstract class NumberedEnum
{
    private final int order;

    protected NumberedEnum( int order )
    {
        this.order = order;
    }

    public final int getOrder()
    {
        return order;
    }

    /** @return true if this constant comes before the other one */
    public final boolean isBefore( NumberedEnum other )
    {
        return order < other.order;
    }
}
