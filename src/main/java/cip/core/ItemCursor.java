package cip.core;

/**
 * Walks the items of an ItemList once.
 */
public interface ItemCursor
{
    public boolean hasNext();

    public Object next();
}
