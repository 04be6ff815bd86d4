/*
 * Keeps a list of objects behind a single lock, the list object itself: every public method is
 * synchronized on it. An iterator copies the contents while iterator() holds that lock, reads the
 * copy without locking, and removes through the list's own remove, so changes to the list never
 * disturb a running walk.
 */
package cip.core;

import java.util.ArrayList;

/**
 * ObjectList kept in an array list. Its iterators walk a copy, so the list
 * may change while one is in use.
 */
public class ArrayObjectList implements ObjectList
{
    private final ArrayList items = new ArrayList();

    public synchronized void add( Object o )
    {
        items.add( o );
    }

    public synchronized boolean remove( Object o )
    {
        return items.remove( o );
    }

    public synchronized Object get( int index )
    {
        return items.get( index );
    }

    public synchronized Object getFirst()
    {
        // An empty list gives null here, as does a list whose first stored element is null.
        return items.isEmpty() ? null : items.get( 0 );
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

    public synchronized ObjectIterator iterator()
    {
        return new ObjectIterator()
        {
            // Copied while iterator() holds the list's lock, so later adds and removes do not show
            // in this walk.
            private Object[] snapshot = items.toArray();
            private int position = 0;

            public void reset()
            {
                // This is the list's synchronized toArray, so reset sees the list as it is at this
                // call.
                snapshot = toArray();
                position = 0;
            }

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
                // Removes the first element of the live list that equals the one last returned,
                // which need not be at the same position. The copy is left as it was, so the walk
                // goes on over the old contents.
                ArrayObjectList.this.remove( snapshot[position - 1] );
            }
        };
    }
}
