package cip.core;

/**
 * A position in a TimerList: next moves over the next item, insertBefore
 * puts an item before the one next returned last.
 */
public interface TimerCursor
{
    /** Moves the cursor back before the first item. */
    public void reset();

    public boolean hasNext();

    /** @return the next item, or null past the end */
    public Object next();

    /** Inserts an item before the item next returned last (at the front if none). */
    public void insertBefore( Object item );
}
