package cip.core;

/**
 * A list of timer items in the order the timer manager keeps them.
 */
public interface TimerList
{
    /** @return the first item, or null if the list is empty */
    public Object first();

    /** @return the last item, or null if the list is empty */
    public Object last();

    public void addFirst( Object item );

    public void addLast( Object item );

    /** @return the removed first item, or null if the list is empty */
    public Object removeFirst();

    /** @return true if the item was in the list */
    public boolean remove( Object item );

    public int size();

    public void clear();

    /** @return a cursor over this list, placed before the first item */
    public TimerCursor createCursor();
}
