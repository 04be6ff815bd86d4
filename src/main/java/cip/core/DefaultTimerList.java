/*
 * Keeps timer items in order in one array list, locked on the list object. The list methods lock
 * through synchronized, and each cursor takes the same lock once per call. A cursor reads the live
 * list by a plain index rather than a copy, so it sees changes made between its calls.
 */
package cip.core;

import java.util.ArrayList;

/**
 * TimerList kept in an array list.
 */
public class DefaultTimerList implements TimerList
{
    private final ArrayList items = new ArrayList();

    public synchronized Object first()
    {
        return items.isEmpty() ? null : items.get( 0 );
    }

    public synchronized Object last()
    {
        return items.isEmpty() ? null : items.get( items.size() - 1 );
    }

    public synchronized void addFirst( Object item )
    {
        items.add( 0, item );
    }

    public synchronized void addLast( Object item )
    {
        items.add( item );
    }

    /**
     * Gives null on an empty list instead of throwing.
     */
    public synchronized Object removeFirst()
    {
        return items.isEmpty() ? null : items.remove( 0 );
    }

    public synchronized boolean remove( Object item )
    {
        return items.remove( item );
    }

    public synchronized int size()
    {
        return items.size();
    }

    public synchronized void clear()
    {
        items.clear();
    }

    public TimerCursor createCursor()
    {
        return new Cursor();
    }

    private final class Cursor implements TimerCursor
    {
        /** index of the item next returns */
        private int position = 0;

        public void reset()
        {
            position = 0;
        }

        public boolean hasNext()
        {
            synchronized ( DefaultTimerList.this )
            {
                return position < items.size();
            }
        }

        public Object next()
        {
            synchronized ( DefaultTimerList.this )
            {
                // At the end this returns null rather than throwing, unlike the snapshot
                // iterators.
                if ( position >= items.size() )
                    return null;
                return items.get( position++ );
            }
        }

        public void insertBefore( Object item )
        {
            synchronized ( DefaultTimerList.this )
            {
                // The index points at the item next returned last, so the new item goes just
                // before it; with nothing returned yet it goes first. Example: items [A,B,C] after
                // A and B were returned (position 2) become [A,X,B,C].
                int index = position > 0 ? position - 1 : 0;
                items.add( index, item );
                // Moves past the inserted item, so next does not return it or the last one again;
                // in the example position becomes 3 and next gives C.
                position++;
            }
        }
    }
}
