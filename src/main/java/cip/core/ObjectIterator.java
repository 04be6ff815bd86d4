package cip.core;

/**
 * Iterator over an ObjectList.
 */
public interface ObjectIterator extends ElementCursor
{
    public boolean hasNext();

    /** Removes the element next returned last. */
    public void remove();

    /** Starts again before the first element, over the collection as it is now. */
    public void reset();
}
