package cip.core;

/**
 * Base of the holders: keeps one object and whether it was changed since
 * the change mark was last cleared.
 */
public abstract class FieldValue
{
    private Object value;
    private boolean changed = false;

    protected final Object getObject()
    {
        return value;
    }

    /**
     * @return the held object, for the caller to change in place
     */
    protected final Object getWritableObject()
    {
        return value;
    }

    protected final void setObject( Object value )
    {
        this.value = value;
        changed = true;
    }

    protected final void markChanged()
    {
        changed = true;
    }

    public final boolean isChanged()
    {
        return changed;
    }

    public final void clearChanged()
    {
        changed = false;
    }

    @Override
    public String toString()
    {
        return String.valueOf( value );
    }
}
