package cip.core;

/**
 * A first-in first-out queue of objects.
 */
public interface ObjectQueue
{
    /** Puts an object at the end of the queue. */
    public void add( Object o );

    /** @return the first object, removed from the queue, or null if it is empty */
    public Object poll();

    /** @return the first object, left in the queue, or null if it is empty */
    public Object peek();

    /** Same as peek. */
    public Object first();

    /** @return true if the object was in the queue */
    public boolean remove( Object o );

    public int size();

    public void clear();

    /** @return an iterator over the queue from its head */
    public ObjectIterator iterator();
}
