package cip.core;

/**
 * Iterator over an ItemList.
 */
public interface ItemIterator extends ItemCursor, ObjectIterator
{
}
