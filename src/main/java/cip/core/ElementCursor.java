package cip.core;

/**
 * Walks the elements of a collection once.
 */
public interface ElementCursor
{
    public boolean hasMore();

    public Object next();
}
