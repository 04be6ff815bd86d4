package cip.core;

/**
 * A list of objects.
 */
public interface ObjectList
{
    public void add( Object o );

    /** @return true if the object was in the list */
    public boolean remove( Object o );

    public Object get( int index );

    /** @return the first object, or null if the list is empty */
    public Object getFirst();

    public int size();

    public void clear();

    /** @return an iterator over a snapshot of the list */
    public ObjectIterator iterator();
}
