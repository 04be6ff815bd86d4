package cip.core;

/**
 * Base of the holders: keeps one object, whether a value was set since the
 * holder was made (the value its constructor sets is only the default) and
 * whether it was changed since the change mark was last cleared.
 */
public abstract class FieldValue
{
    private Object value;
    private boolean initialized = false;
    private boolean assigned = false;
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
        markChanged();
        return value;
    }

    /**
     * The first call (from the holder's constructor) sets the default value;
     * every later one sets a value.
     */
    protected final void setObject( Object value )
    {
        this.value = value;
        if ( !initialized )
        {
            initialized = true;
            return;
        }
        assigned = true;
        changed = true;
    }

    protected final void markChanged()
    {
        assigned = true;
        changed = true;
    }

    /**
     * @return true once a value was set (or changed in place) after the
     *         holder was made
     */
    public final boolean hasValue()
    {
        return assigned;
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
