/*
 * Guards each list operation except elementAt with the object's lock. The protected constructor
 * lets a subclass choose the backing List, and the public one picks an ArrayList.
 */
package cip.core;

import java.util.ArrayList;
import java.util.List;

/**
 * ItemList kept in an array list. Its iterators walk a copy of the items,
 * so the list may change while one is in use.
 */
public class ArrayItemList implements ItemList
{
    private final List items;

    public ArrayItemList()
    {
        this( new ArrayList() );
    }

    protected ArrayItemList( List items )
    {
        this.items = items;
    }

    public synchronized void add( Object item )
    {
        items.add( item );
    }

    public synchronized void insert( int index, Object item )
    {
        items.add( index, item );
    }

    public synchronized boolean remove( Object item )
    {
        return items.remove( item );
    }

    public synchronized Object get( int index )
    {
        return items.get( index );
    }

    /**
     * Same as get, including its lock and its index check.
     */
    public Object elementAt( int index )
    {
        return get( index );
    }

    public synchronized Object peek()
    {
        // peek and getLast return null on an empty list rather than throwing, so a stored null
        // item looks the same as no item.
        return items.isEmpty() ? null : items.get( 0 );
    }

    public synchronized Object getLast()
    {
        return items.isEmpty() ? null : items.get( items.size() - 1 );
    }

    public synchronized int size()
    {
        return items.size();
    }

    public synchronized void clear()
    {
        items.clear();
    }

    public synchronized Object[] toArray()
    {
        return items.toArray();
    }

    public synchronized ItemIterator iterator()
    {
        return new ItemIterator()
        {
            // The snapshot is taken while iterator holds the list lock; later add or remove calls
            // on the list do not change it.
            private Object[] snapshot = items.toArray();
            private int position = 0;

            public boolean hasNext()
            {
                return position < snapshot.length;
            }

            public boolean hasMore()
            {
                return hasNext();
            }

            public Object next()
            {
                if ( position >= snapshot.length )
                    throw new java.util.NoSuchElementException();
                return snapshot[position++];
            }

            public void remove()
            {
                if ( position == 0 )
                    throw new IllegalStateException();
                // Removes by equality from the live list, so the first equal item goes, not
                // necessarily this one; the snapshot keeps it, and calling remove twice tries
                // again.
                ArrayItemList.this.remove( snapshot[position - 1] );
            }

            public void reset()
            {
                // Refreshes the snapshot from the current list through the locked toArray and
                // starts over from the first item.
                snapshot = toArray();
                position = 0;
            }
        };
    }
}
