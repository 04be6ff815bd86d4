package cip.core;

/**
 * Iterator over an ObjectList.
 */
public interface ObjectIterator extends ElementCursor
{
    public boolean hasNext();

    /** Removes the element next returned last. */
    public void remove();
}
