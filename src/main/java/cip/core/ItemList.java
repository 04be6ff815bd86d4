package cip.core;

/**
 * An ordered list of items (menu entries, rows, services).
 */
public interface ItemList
{
    public void add( Object item );

    /** Inserts an item at the given index (0 puts it first). */
    public void insert( int index, Object item );

    /** @return true if the item was in the list */
    public boolean remove( Object item );

    public Object get( int index );

    /** Same as get. */
    public Object elementAt( int index );

    /** @return the first item, or null if the list is empty */
    public Object peek();

    /** @return the last item, or null if the list is empty */
    public Object getLast();

    public int size();

    public void clear();

    /** @return an iterator over the items as they are now */
    public ItemIterator iterator();

    /** The position of the first item equal to the object, or -1. */
    public default int indexOf( Object item )
    {
        for( int i = 0; i < size(); i++ )
        {
            Object o = get( i );
            if( o == null ? item == null : o.equals( item ) )
            {
                return i;
            }
        }
        return -1;
    }

    public default boolean isEmpty()
    {
        return size() == 0;
    }
}
