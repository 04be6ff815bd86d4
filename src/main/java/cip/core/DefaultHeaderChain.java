/*
 * Maps HeaderChain calls onto the inherited list: append adds at the end, prepend inserts at index
 * 0, items is iterator.
 */
package cip.core;

/**
 * HeaderChain kept in an array list.
 */
public class DefaultHeaderChain extends ArrayItemList implements HeaderChain
{
    public void append( Object header )
    {
        add( header );
    }

    public void prepend( Object header )
    {
        insert( 0, header );
    }

    public ItemIterator items()
    {
        return iterator();
    }
}
