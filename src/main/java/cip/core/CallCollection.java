package cip.core;

/**
 * An ordered collection of calls.
 */
public interface CallCollection
{
    public void add( Object call );

    public Object get( int index );

    public int size();

    public ItemIterator iterator();
}
