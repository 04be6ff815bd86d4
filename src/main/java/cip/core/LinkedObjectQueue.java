/*
 * Holds a first-in first-out queue in one linked list, with every queue method synchronized on the
 * queue object. add appends at the tail; poll and peek read the head and give null when it is
 * empty. Iterators copy the contents while iterator() holds that lock, step through the copy
 * without locking, and remove through the queue's own remove.
 */
package cip.core;

import java.util.LinkedList;

/**
 * ObjectQueue kept in a linked list. Its iterators walk a copy of the queue;
 * reset takes a new copy.
 */
public class LinkedObjectQueue implements ObjectQueue
{
    private final LinkedList items = new LinkedList();

    public synchronized void add( Object o )
    {
        items.addLast( o );
    }

    public synchronized Object poll()
    {
        // A null result also comes from a stored null element, so it cannot tell an empty queue
        // apart.
        return items.isEmpty() ? null : items.removeFirst();
    }

    public synchronized Object peek()
    {
        return items.isEmpty() ? null : items.getFirst();
    }

    /**
     * Takes its lock through peek.
     */
    public Object first()
    {
        return peek();
    }

    public synchronized boolean remove( Object o )
    {
        return items.remove( o );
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
            // The copy is taken under the queue's lock; later adds and polls do not show in this
            // walk.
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
                // Removes the first equal object from the live queue, not necessarily at the same
                // place. The copy stays unchanged, so the walk continues over it.
                LinkedObjectQueue.this.remove( snapshot[position - 1] );
            }

            public void reset()
            {
                // This is the queue's synchronized toArray, so reset picks up every change made
                // since the last copy.
                snapshot = toArray();
                position = 0;
            }
        };
    }
}
