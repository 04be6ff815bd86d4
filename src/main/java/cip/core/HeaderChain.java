package cip.core;

/**
 * An ordered chain of header objects (the entries a ChainHolder holds).
 */
public interface HeaderChain extends ItemList
{
    /** Adds a header at the end. */
    public void append( Object header );

    /** Adds a header at the front. */
    public void prepend( Object header );

    /** Same as iterator. */
    public ItemIterator items();
}
